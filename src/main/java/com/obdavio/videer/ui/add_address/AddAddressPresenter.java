/*
 * Presenter for the add-address screen; it declares no members beyond BasePresenter.
 */
package com.obdavio.videer.ui.add_address;

import com.obdavio.videer.mvp.BasePresenter;

public class AddAddressPresenter extends BasePresenter<AddAddressContract.AddAddressView> implements AddAddressContract.AddAddressPresenterApi {
}
