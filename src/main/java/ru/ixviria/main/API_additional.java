/*
 * Relays system UI visibility changes to a media controller supplied through a getter: a
 * visibility of exactly 0 shows the controller and exactly 2 hides it.
 */
package ru.ixviria.main;

import android.view.View;

public class API_additional {

	public static View.OnSystemUiVisibilityChangeListener getSU(
			final API8.IMediaControllerGetter controllerGetter) {
		return new View.OnSystemUiVisibilityChangeListener() {

			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				ThreadTransanction.BAssert.log("onSystemUiVisibilityChange " + visibility);

				if (visibility == 0)
					if (controllerGetter != null
							&& controllerGetter.Get() != null) {
						controllerGetter.Get().show();
					}
				// Any other value, including combined flags, leaves the controller unchanged.
				// Get() is called again on each check, so a controller set or cleared between
				// calls is seen.
				if (visibility == 2)
					if (controllerGetter != null
							&& controllerGetter.Get() != null) {
						controllerGetter.Get().hide();
					}
			}

		};
	}

}
