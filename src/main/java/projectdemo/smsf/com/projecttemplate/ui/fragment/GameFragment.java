package projectdemo.smsf.com.projecttemplate.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * 游戏
 */
public class GameFragment extends Fragment {
}
