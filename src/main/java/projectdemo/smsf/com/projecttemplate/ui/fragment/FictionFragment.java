package projectdemo.smsf.com.projecttemplate.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * 小说
 */
public class FictionFragment extends Fragment {
}
