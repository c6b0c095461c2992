package com.obdavio.videer.ui.video.fragment.videoplay;

/**
 * The presenter of the recommend player; it makes the same requests as VideoPlayPresenter.
 */
public class VideoPlayPresenterTwo extends VideoPlayPresenter {
}
