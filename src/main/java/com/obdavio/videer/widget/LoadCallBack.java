/*
 * Groups the screen states used with the LoadSir library: loading, error, empty, no collection and
 * no internet. Each nested Callback only supplies the layout resource shown for its state.
 */
package com.obdavio.videer.widget;

import com.obdavio.videer.R;
import com.kingja.loadsir.callback.Callback;

public class LoadCallBack {
    public static class LoadingCallBack extends Callback {

        /**
         * LoadSir inflates the returned layout id when this state is shown; the other four classes
         * differ only in that id.
         */
        @Override
        protected int onCreateView() {
            return R.layout.widget_loading_dialog;
        }
    }

    public static class ErrorCallBack extends Callback {

        @Override
        protected int onCreateView() {
            return R.layout.widget_error_view;
        }
    }

    public static class EmptyCallBack extends Callback {

        @Override
        protected int onCreateView() {
            return R.layout.widget_empty_view;
        }
    }

    public static class NoCollectionCallBack extends Callback {

        @Override
        protected int onCreateView() {
            return R.layout.loadsir_no_collection;
        }
    }

    public static class NoInternetCallBack extends Callback {

        @Override
        protected int onCreateView() {
            return R.layout.loadsir_no_internet;
        }
    }
}
