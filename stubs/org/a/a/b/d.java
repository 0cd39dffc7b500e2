package org.a.a.b;

/**
 * Stand-in for the obfuscated expression library's variable (org.a.a.b.d): a name bound to a
 * number, handed to org.a.a.d_2.a, which evaluates with exp4j.
 */
public class d {
    private final String name;
    private final double value;

    private d(String name, double value) {
        this.name = name;
        this.value = value;
    }

    /** A variable of the given name and value. */
    public static d a(String name, double value) {
        return new d(name, value);
    }

    public String getName() {
        return name;
    }

    public double getValue() {
        return value;
    }
}
