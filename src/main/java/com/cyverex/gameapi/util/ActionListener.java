/*
 * Lets a caller receive one response, tagged with its action type, in place of the game.
 */
package com.cyverex.gameapi.util;

import org.json.JSONObject;

/**
 * Receives a response that would otherwise go to the native game.
 */
public interface ActionListener
{
	void callback(int actionType, JSONObject response);
}
