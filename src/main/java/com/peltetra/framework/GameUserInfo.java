/*
 * Plain holder of the game's role, with every field a string that reads as empty until it is set.
 */
package com.peltetra.framework;

/**
 * The game's role, handed to the login plugin after the game has logged in.
 */
public class GameUserInfo
{
	public String platformUserID = "";
	public String gameUserID = "";
	public String gameUserName = "";
	public String level = "";
	public String zoneID = "";
	public String zoneName = "";
	public String isNew = "";
	public String isPayUser = "";
	public String backday = "";
	public String inGuide = "";
	public String logType = "";
	public String extData = "";

	/**
	 * Shows only the id, name, level and zone fields; the other fields are left out of the text.
	 */
	@Override
	public String toString()
	{
		return "GameUserInfo{pid=" + platformUserID + ", gameid=" + gameUserID + ", name=" + gameUserName + ", level="
				+ level + ", zone=" + zoneID + "}";
	}
}
