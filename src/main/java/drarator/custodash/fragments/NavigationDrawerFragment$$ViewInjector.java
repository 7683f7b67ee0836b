package drarator.custodash.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import drarator.custodash.R;

/**
 * Binds the drawer's views and click handlers by resource id. Every view is required, so a layout
 * missing any of these ids fails at injection with the quoted field or method name.
 */
public class NavigationDrawerFragment$$ViewInjector<T extends NavigationDrawerFragment>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.mTvName = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvNavDrawerUser,
                "field 'mTvName'"), R.id.tvNavDrawerUser, "field 'mTvName'");
        View view;
        view = (View) finder.findRequiredView(source, R.id.ivNavDrawerUser,
                "field 'mIvUser' and method 'onAvatarClicked'");
        target.mIvUser = (ImageView) finder.castView(view, R.id.ivNavDrawerUser, "field 'mIvUser'");
        // DebouncingOnClickListener drops further clicks until the current one has been
        // dispatched, so rapid taps do not open the same screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onAvatarClicked();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.llNavDrawerUser,
                "field 'mLlUser' and method 'onUserClick'");
        target.mLlUser = (LinearLayout) finder.castView(view, R.id.llNavDrawerUser, "field 'mLlUser'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onUserClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btnNavMessages,
                "field 'btnNavMessages' and method 'onMessages'");
        target.btnNavMessages = (Button) finder.castView(view, R.id.btnNavMessages,
                "field 'btnNavMessages'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onMessages();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btnNavExit, "field 'btnNavExit' and method 'onExit'");
        target.btnNavExit = (Button) finder.castView(view, R.id.btnNavExit, "field 'btnNavExit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onExit();
            }
        });
        // btnNavMyProjects and btnNavSendProject are bound without click handlers; they only take
        // part in deactivateButtons.
        target.btnNavMyProjects = (Button) finder.castView(finder.findRequiredView(source, R.id.btnNavMyProjects,
                "field 'btnNavMyProjects'"), R.id.btnNavMyProjects, "field 'btnNavMyProjects'");
        view = (View) finder.findRequiredView(source, R.id.btnNavProjects,
                "field 'btnNavProjects' and method 'onProjects'");
        target.btnNavProjects = (Button) finder.castView(view, R.id.btnNavProjects,
                "field 'btnNavProjects'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onProjects();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btnNavSendFeedback,
                "field 'btnNavSendFeedback' and method 'onFeebback'");
        target.btnNavSendFeedback = (Button) finder.castView(view, R.id.btnNavSendFeedback,
                "field 'btnNavSendFeedback'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onFeebback();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btnNavSettings,
                "field 'btnNavSettings' and method 'onSettongs'");
        target.btnNavSettings = (Button) finder.castView(view, R.id.btnNavSettings, "field 'btnNavSettings'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onSettongs();
            }
        });
        target.btnNavSendProject = (Button) finder.castView(finder.findRequiredView(source, R.id.btnNavSendProject,
                "field 'btnNavSendProject'"), R.id.btnNavSendProject, "field 'btnNavSendProject'");
    }

    /**
     * Nulls every bound view so the fragment does not hold the old hierarchy. Any access
     * afterwards throws a NullPointerException.
     */
    @Override
    public void reset(T target) {
        target.mTvName = null;
        target.mIvUser = null;
        target.mLlUser = null;
        target.btnNavMessages = null;
        target.btnNavExit = null;
        target.btnNavMyProjects = null;
        target.btnNavProjects = null;
        target.btnNavSendFeedback = null;
        target.btnNavSettings = null;
        target.btnNavSendProject = null;
    }
}
