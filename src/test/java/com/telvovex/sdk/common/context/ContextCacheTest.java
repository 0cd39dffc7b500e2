/*
 * Checks that ContextCache stores and reads back values for the app of the context registered as
 * the root. The test registers a root context whose app entity carries an app id, resets the cache
 * singleton, and stores one message entity both as a list and as a single object. It then reads
 * them back by key and class, and a key never stored returns the supplied default of null.
 */
package com.telvovex.sdk.common.context;

import org.robolectric.RuntimeEnvironment;

import com.nox.client.entity.KSAppEntity;
import com.nox.client.entity.KSAppMsgUcEntity;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ContextCacheTest {

    @Test
    public void objectsAndListsRoundTripUnderTheRootContextsApp() {
        ServiceLocator.register("nox_pay_context", new BaseContext(null, RuntimeEnvironment.getApplication(),
                (KSAppEntity) JsonUtils.fromJson("{\"appId\":\"10001\"}", KSAppEntity.class)) {
        });
        // The reset runs after the register, so getInstance on the next line builds a fresh cache
        // with the new context in place rather than returning one kept from an earlier test.
        ContextCache.reset();
        ContextCache cache = ContextCache.getInstance();
        KSAppMsgUcEntity msg = (KSAppMsgUcEntity) JsonUtils.fromJson("{\"businessType\":1,\"msgCount\":3}",
                KSAppMsgUcEntity.class);

        // The same entity goes in twice and both entries are kept, which is why two elements come
        // back; the element class is passed so the stored list can be read back as typed entities.
        cache.putList("dots", Arrays.asList(msg, msg), KSAppMsgUcEntity.class);
        cache.putObject("dot", msg);

        List<KSAppMsgUcEntity> list = cache.getList("dots", KSAppMsgUcEntity.class, null);
        assertEquals(2, list.size());
        assertEquals(3, list.get(1).getMsgCount());
        assertEquals(Integer.valueOf(1), cache.getObject("dot", KSAppMsgUcEntity.class, null).getBusinessType());
        assertNull(cache.getObject("missing", KSAppMsgUcEntity.class, null));
    }
}
