/*
 * Presenter for ShootingView that adds no members to BasePresenter.
 */
package com.obdavio.videer.ui.video.shooting;

import com.obdavio.videer.mvp.BasePresenter;

public class ShootingPresenter extends BasePresenter<ShootingContract.ShootingView> implements ShootingContract.Presenter {

}
