/*
 * Function1 that casts each argument to ItemData and returns SourceMappers.mapItem for it, using
 * the DataSource captured when the mapper was built.
 */
package app.adapters;

import kotlin.jvm.functions.Function1;

import data.DataSource;

import item.ItemData;

class ScopedMapper implements Function1 {
    private final DataSource source;

    public ScopedMapper(DataSource source) {
        this.source = source;
    }

    @Override
    public Object invoke(Object obj) {
        return SourceMappers.mapItem(this.source, (ItemData) obj);
    }
}
