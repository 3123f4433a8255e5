package projectdemo.smsf.com.projecttemplate.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * VIP会员
 */
public class FunctionFragment extends Fragment {
}
