/*
 * Function1 that casts its argument to ItemData and returns ContentMappers.mapItem for it, using
 * the Scope captured at construction.
 */
package app.adapters;

import kotlin.jvm.functions.Function1;

import item.ItemData;

import scope.Scope;

class ContentAdapter implements Function1 {
    private final Scope scope;

    public ContentAdapter(Scope scope) {
        this.scope = scope;
    }

    @Override
    public Object invoke(Object obj) {
        return ContentMappers.mapItem(this.scope, (ItemData) obj);
    }
}
