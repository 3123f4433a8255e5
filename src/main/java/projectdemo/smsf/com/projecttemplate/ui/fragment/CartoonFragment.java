package projectdemo.smsf.com.projecttemplate.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * 漫画
 */
public class CartoonFragment extends Fragment {
}
