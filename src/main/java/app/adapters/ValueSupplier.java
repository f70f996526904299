/*
 * Function0 that returns ValueOwner.supplyValue for the owner captured at construction each time
 * it is invoked.
 */
package app.adapters;

import kotlin.jvm.functions.Function0;

class ValueSupplier implements Function0 {
    private final ValueOwner owner;

    public ValueSupplier(ValueOwner owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        return ValueOwner.supplyValue(this.owner);
    }
}
