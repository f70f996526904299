/*
 * Stateless Function1, shared through INSTANCE, that casts its argument to DataSource and returns
 * ValueOwner.mapResult for it.
 */
package app.adapters;

import kotlin.jvm.functions.Function1;

import data.DataSource;

class ResultMapper implements Function1 {
    public static final ResultMapper INSTANCE = new ResultMapper();

    public ResultMapper() {}

    @Override
    public Object invoke(Object obj) {
        return ValueOwner.mapResult((DataSource) obj);
    }
}
