package K8;

import java.util.List;

/** The answer to a T_2 permission request: a() for permissions refused, b() for permissions granted. */
public interface h_2 {
    void a(List list, boolean doNotAskAgain);

    void b(List list, boolean doNotAskAgain);
}
