/*
 * Maps flags to a ListState in fixed precedence: no access gives NEED_CONNECT, any of three
 * loading flags gives LOADING, then data picks CONTENT or EMPTY.
 */
package app.list;

abstract class StateResolver {

    static ListState resolve(boolean hasWaAccess, boolean listLoading, boolean syncPending, boolean hasData, boolean syncLoading) {
        if (!hasWaAccess) {
            return ListState.NEED_CONNECT;
        }
        if (listLoading || syncPending || syncLoading) {
            return ListState.LOADING;
        }
        return hasData ? ListState.CONTENT : ListState.EMPTY;
    }

}
