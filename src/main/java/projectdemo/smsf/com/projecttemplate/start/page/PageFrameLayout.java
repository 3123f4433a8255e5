/*
 * A FrameLayout with only the attribute-set constructor, so it is meant to be inflated from XML.
 */
package projectdemo.smsf.com.projecttemplate.start.page;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 开屏页的内容容器
 */
public class PageFrameLayout extends FrameLayout {

    public PageFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
