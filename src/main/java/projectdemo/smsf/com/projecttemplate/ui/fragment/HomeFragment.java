package projectdemo.smsf.com.projecttemplate.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * 首页
 */
public class HomeFragment extends Fragment {
}
