/*
 * Two callbacks with the same signatures as the Activity methods, so an activity can forward its
 * own arguments unchanged.
 */
package com.cyverex.gameapi.util;

import android.content.Intent;
import android.os.Bundle;

/**
 * Optional helper of RCocos2dxActivity that sees activity results and saved state first.
 */
public interface RActivityDelegate
{
	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onSaveInstanceState(Bundle outState);
}
