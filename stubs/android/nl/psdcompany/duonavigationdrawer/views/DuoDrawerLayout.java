// Stand-in for the DuoNavigationDrawer library's layout.
// In XML it holds two children: the first is the menu, the second is the content. The menu starts hidden.
package nl.psdcompany.duonavigationdrawer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class DuoDrawerLayout extends RelativeLayout {
    private View menu;

    public DuoDrawerLayout(Context context) {
        super(context);
    }

    public DuoDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        closeDrawer();
    }

    // Kept by reference: bringToFront reorders the children.
    private View menu() {
        if (menu == null) menu = getChildAt(0);
        return menu;
    }

    public void openDrawer() {
        menu().setVisibility(VISIBLE);
        menu.bringToFront();
    }

    public void closeDrawer() {
        menu().setVisibility(GONE);
    }
}
