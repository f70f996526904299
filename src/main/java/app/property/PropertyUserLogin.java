/*
 * Singleton property registered under the key property_user_login, with no computeValue override
 * of its own.
 */
package app.property;

import props.PropertyBase;

public final class PropertyUserLogin extends PropertyBase {

    public static final PropertyUserLogin instance = new PropertyUserLogin();

    private PropertyUserLogin() {
        super("property_user_login", null, 2, null);
    }
}
