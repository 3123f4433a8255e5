package projectdemo.smsf.com.projecttemplate.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * 我的
 */
public class MyFragment extends Fragment {
}
