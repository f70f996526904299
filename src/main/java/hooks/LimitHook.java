package hooks;

public interface LimitHook {
    int getCount();

    int getLimit();
}
