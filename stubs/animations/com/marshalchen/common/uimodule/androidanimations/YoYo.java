// Stand-in for the uimodule's YoYo: plays a technique on a view through the served daimajia YoYo.
package com.marshalchen.common.uimodule.androidanimations;

import android.view.View;

public class YoYo {

	private YoYo() {
	}

	public static AnimationComposer with(Techniques technique) {
		return new AnimationComposer(technique);
	}

	public static final class AnimationComposer {

		private final com.daimajia.androidanimations.library.YoYo.AnimationComposer composer;

		private AnimationComposer(Techniques technique) {
			composer = com.daimajia.androidanimations.library.YoYo.with(technique.served);
		}

		public AnimationComposer duration(long duration) {
			composer.duration(duration);
			return this;
		}

		public void playOn(View view) {
			composer.playOn(view);
		}
	}
}
