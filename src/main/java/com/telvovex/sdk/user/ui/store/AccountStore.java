package com.telvovex.sdk.user.ui.store;

import com.nox.client.entity.KSUserEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The login dialog's accounts: those remembered on the device, the copy the drop-down list shows,
 * and the account in the fields (the one to log in).
 */
public class AccountStore {
    private final List<KSUserEntity> accounts = new ArrayList<KSUserEntity>();
    private List<KSUserEntity> displayAccounts = new ArrayList<KSUserEntity>();
    private KSUserEntity currentAccount;

    public List<KSUserEntity> getAccounts() {
        return accounts;
    }

    public List<KSUserEntity> getDisplayAccounts() {
        return displayAccounts;
    }

    public void setDisplayAccounts(List<KSUserEntity> displayAccounts) {
        this.displayAccounts = displayAccounts;
    }

    public KSUserEntity getCurrentAccount() {
        return currentAccount;
    }

    public void setCurrentAccount(KSUserEntity currentAccount) {
        this.currentAccount = currentAccount;
    }
}
