/*
 * Singleton property whose computed value is the comma-joined keys of DiversionManager's
 * installed-package groups, with the key HD2023 reported as FaceToon.
 */
package app.property;

import android.text.TextUtils;

import app.diversion.DiversionManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;


import props.PropertyBase;

public final class PropertyInstallList extends PropertyBase {

    public static final PropertyInstallList instance = new PropertyInstallList();

    private PropertyInstallList() {
        super("property_install_list", null, 2, null);
    }

    @Override
    public String computeValue() {
        Map<String, ?> pkgMap = DiversionManager.INSTANCE.groupInstalledPackages(true);
        // The list is presized to the map size because each entry adds exactly one name.
        Collection<String> names = new ArrayList<>(pkgMap.size());
        for (Map.Entry<String, ?> item : pkgMap.entrySet()) {
            // HD2023 记为 FaceToon
            String name = TextUtils.equals("HD2023", item.getKey())
                    ? "FaceToon" : item.getKey();
            names.add(name);
        }
        // The names follow the map's iteration order, and an empty map gives an empty result.
        return String.join(",", names);
    }
}
