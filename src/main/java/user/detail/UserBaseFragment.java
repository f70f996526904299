/*
 * Declares an empty BaseFragment subclass that adds no state or behavior.
 */
package user.detail;

import base.BaseFragment;

public class UserBaseFragment extends BaseFragment {

}
