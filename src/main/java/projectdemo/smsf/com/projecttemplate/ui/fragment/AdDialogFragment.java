/*
 * Shows a list of image resources one at a time in a single ImageView that serves as the dialog's
 * whole view. Each tap advances to the next image, and a tap on the last image dismisses the
 * dialog. The list travels in the fragment arguments, while the current position lives in a plain
 * field.
 */
package projectdemo.smsf.com.projecttemplate.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：依次显示图片，点过最后一张后关闭
 */
public class AdDialogFragment extends DialogFragment {
    /**
     * Not saved in the arguments or in instance state, so a recreated fragment starts again from
     * the first image.
     */
    private int index;

    public static AdDialogFragment newInstance(List<Integer> images) {
        AdDialogFragment fragment = new AdDialogFragment();
        Bundle args = new Bundle();
        // The list is copied into an ArrayList because a Bundle stores only ArrayList<Integer>.
        args.putIntegerArrayList("images", new ArrayList<>(images));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final List<Integer> images = getArguments().getIntegerArrayList("images");
        final ImageView imageView = new ImageView(getContext());
        // The list must not be empty, since get(0) throws on an empty list.
        imageView.setImageResource(images.get(index));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pre-increment: with four images, taps one to three show images two to four, and
                // the fourth tap makes index 4 and dismisses.
                if (++index < images.size()) {
                    imageView.setImageResource(images.get(index));
                } else {
                    dismiss();
                }
            }
        });
        return imageView;
    }
}
