/*
 * Binds the eight views of ChooseLayoutDialogFragment to its fields and later clears them. inject
 * looks up each id in source through the finder, which raises an error naming the field when the
 * view is missing. It then casts the view to the field's type. reset sets every field to null so
 * the fragment keeps no reference to views it no longer shows.
 */
package drarator.custodash.fragments.dialogs;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import drarator.custodash.R;

public class ChooseLayoutDialogFragment$$ViewInjector<T extends drarator.custodash.fragments.dialogs.ChooseLayoutDialogFragment>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // The description string is what the error names if the view for tvTitle is absent or has
        // the wrong type.
        target.mtvTitle = finder.castView((View) finder.findRequiredView(source, R.id.tvTitle, "field 'mtvTitle'"), R.id.tvTitle, "field 'mtvTitle'");
        target.mimgBtn_1x_Layout = finder.castView((View) finder.findRequiredView(source, R.id.imgBtn_1x_Layout, "field 'mimgBtn_1x_Layout'"), R.id.imgBtn_1x_Layout, "field 'mimgBtn_1x_Layout'");
        target.mimgBtn_2xv_Layout = finder.castView((View) finder.findRequiredView(source, R.id.imgBtn_2xv_Layout, "field 'mimgBtn_2xv_Layout'"), R.id.imgBtn_2xv_Layout, "field 'mimgBtn_2xv_Layout'");
        target.mimgBtn_2xh_Layout = finder.castView((View) finder.findRequiredView(source, R.id.imgBtn_2xh_Layout, "field 'mimgBtn_2xh_Layout'"), R.id.imgBtn_2xh_Layout, "field 'mimgBtn_2xh_Layout'");
        target.mimgBtn_4x_Layout = finder.castView((View) finder.findRequiredView(source, R.id.imgBtn_4x_Layout, "field 'mimgBtn_4x_Layout'"), R.id.imgBtn_4x_Layout, "field 'mimgBtn_4x_Layout'");
        target.mImgBtnList = finder.castView((View) finder.findRequiredView(source, R.id.imgBtn_list_Layout, "field 'mImgBtnList'"), R.id.imgBtn_list_Layout, "field 'mImgBtnList'");
        target.rbRight = finder.castView((View) finder.findRequiredView(source, R.id.rbRight, "field 'rbRight'"), R.id.rbRight, "field 'rbRight'");
        target.rbLeft = finder.castView((View) finder.findRequiredView(source, R.id.rbLeft, "field 'rbLeft'"), R.id.rbLeft, "field 'rbLeft'");
    }

    @Override
    public void reset(T target) {
        // Must cover every field that inject sets; a field left out would keep holding a discarded
        // view.
        target.mtvTitle = null;
        target.mimgBtn_1x_Layout = null;
        target.mimgBtn_2xv_Layout = null;
        target.mimgBtn_2xh_Layout = null;
        target.mimgBtn_4x_Layout = null;
        target.mImgBtnList = null;

        target.rbRight = null;
        target.rbLeft = null;
    }
}
