/*
 * Holds the view and presenter interfaces for the add-address screen; the activity calls the
 * view's three init methods from onCreate.
 */
package com.obdavio.videer.ui.add_address;

import com.obdavio.videer.mvp.MvpView;
import com.obdavio.videer.mvp.Presenter;

public class AddAddressContract {

    interface AddAddressView extends MvpView {
        void initViews();
        void initLocation();
        void initListeners();
    }

    interface AddAddressPresenterApi extends Presenter<AddAddressView> {

    }
}
