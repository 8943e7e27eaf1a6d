// Stand-in for the uimodule's animation Techniques: the techniques used here, each handing on to
// the served daimajia technique of the same name.
package com.marshalchen.common.uimodule.androidanimations;

public enum Techniques {
	FadeIn(com.daimajia.androidanimations.library.Techniques.FadeIn),
	FadeOut(com.daimajia.androidanimations.library.Techniques.FadeOut);

	final com.daimajia.androidanimations.library.Techniques served;

	Techniques(com.daimajia.androidanimations.library.Techniques served) {
		this.served = served;
	}
}
