/*
 * Holds the numeric IDs shared by log parsing and the command line, plus methods that load the
 * matching strings into a SimpleNameContext with putPair. Game-log keywords, PunkBuster-log
 * keywords, means-of-death names, item names and command-line words each have their own init
 * method. The game and PunkBuster keyword sets reuse strings such as "InitGame" under different
 * IDs, so each needs its own context. ISKEYPLAYERRELATED with isKeyPlayerStatsRelevant tells which
 * game keywords count toward player statistics, and parseExitReason maps an exit message to an
 * EXIT_ code.
 */
package org.ixnero.tools.games.lrctf;

import com.ixnero.naming.util.SimpleNameContext;

public class Constants
{
	/**
	 * Private because the class serves only as a holder of static members.
	 */
	private Constants() {}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// what we look for.
	///////////////////////////////////////////////////////////////////////////////////////////////

	public static final int KEY_NOT_RECOGNIZED = 0;
	/**
	 * Game-log keyword IDs run from 1 to 28 without gaps because they index ISKEYPLAYERRELATED
	 * directly.
	 */
	public static final int KEY_InitGame = 1;
	public static final int KEY_Warmup = 2;
	public static final int KEY_ShutdownGame = 3;
	public static final int KEY_Exit = 4;
	
	public static final int KEY_ClientConnect = 5;
	public static final int KEY_ClientUserinfoChanged = 6;
	public static final int KEY_ClientBegin = 7;
	public static final int KEY_ClientDisconnect = 8;
	
	public static final int KEY_ping = 9;
	public static final int KEY_say = 10;
	public static final int KEY_Item = 11;
	
	public static final int KEY_Kill = 12;
	public static final int KEY_AWARD_FlagSteal = 13;
	public static final int KEY_AWARD_FlagCapture = 14;
	public static final int KEY_AWARD_FlagCaptureAssist = 15;
	public static final int KEY_AWARD_FlagDefense = 16;
	public static final int KEY_AWARD_CarrierKill = 17;
	public static final int KEY_AWARD_FlagRecovery = 18;
	public static final int KEY_AWARD_CarrierProtection = 19;
	public static final int KEY_AWARD_CarrierDangerProtect = 20;
	public static final int KEY_AWARD_FlagCarrierKillAssist = 21;
	
	public static final int KEY_AWARD_EXCELLENT = 22;			// per-player in-game excellence award
	public static final int KEY_AWARD_MVPO = 23;				// most valuable player (offense), end of game
	public static final int KEY_AWARD_MVPD = 24;				// most valuable player (defense), end of game
	public static final int KEY_MVP_Points = 25;
	
	public static final int KEY_red_blue = 26;					// e.g. "red  blue" in score line.
	public static final int KEY_score = 27;						// e.g. "score" in score line
	public static final int KEY_tell = 28;
	
	/**
	 * IDs from 63 up lie past the end of ISKEYPLAYERRELATED, so isKeyPlayerStatsRelevant reports
	 * false for them.
	 */
	public static final int KEY_Separator = 63;
	
	public static final int KEY_PB_PLAYERCONNECTION = 64;
	public static final int KEY_PB_GUID_ASSIGNMENT = 65;
	public static final int KEY_PB_GUID_VALIDATION = 66;

	/**
	 * Neither this nor KEY_UserInfo is registered by initKeywords, so a lookup in a context filled
	 * by that method never returns them.
	 */
	public static final int KEY_PARSEEXCEPTION = 95;    // special case, needed for game log file parsing.
	public static final int KEY_UserInfo = 96;
	
	////////////////////////////////////////////////////////////////////////////////////////////////

	public static final boolean isKeyPlayerStatsRelevant(int key)
	{
		// The table has 30 entries (0 to 29); a key such as KEY_PB_PLAYERCONNECTION (64) returns
		// false here instead of indexing out of range.
		if (key >= ISKEYPLAYERRELATED.length)
		{
			return false;
		}
		return ISKEYPLAYERRELATED[key];
	}
	
	/**
	 * Indexed by KEY_ value, so the order must match the KEY_ constants one to one: KEY_red_blue
	 * (26) is false while KEY_score (27) is true. A new keyword ID below 30 means changing the
	 * entry at that same index.
	 */
	public static final boolean ISKEYPLAYERRELATED[] =
	{
    	false, // KEY_NOT_RECOGNIZED
    	false, // KEY_InitGame
    	false, // KEY_Warmup
    	false, // KEY_ShutdownGame
    	false, // KEY_Exit
    	
    	true,  // KEY_ClientConnect
    	true,  // KEY_ClientUserinfoChanged
    	true,  // KEY_ClientBegin
    	true,  // KEY_ClientDisconnect
    	true,  // KEY_ping
    	
    	true,  // KEY_say
    	true,  // KEY_Item
    	true,  // KEY_Kill
    	true,  // KEY_AWARD_FlagSteal
    	true,  // KEY_AWARD_FlagCapture
    	
    	true,  // KEY_AWARD_FlagCaptureAssist
    	true,  // KEY_AWARD_FlagDefense
    	true,  // KEY_AWARD_CarrierKill
    	true,  // KEY_AWARD_FlagRecovery
    	true,  // KEY_AWARD_CarrierProtection
    	
    	true,  // KEY_AWARD_CarrierDangerProtect
    	true,  // KEY_AWARD_FlagCarrierKillAssist
    	
    	true,  // KEY_AWARD_EXCELLENT
    	true,  // KEY_AWARD_MVPO
    	true,  // KEY_AWARD_MVPD
    	
    	true,  // KEY_MVP_Points
    	false, // KEY_red_blue
    	true,  // KEY_score
    	true,  // KEY_tell
    	false  // 29
	};

	/////////////////////////// IDs in PunkBuster Logs ////////////////////////////////////////////////////

	public static final int PB_SERVER_MESSAGE = 70;
	public static final int PB_HOSTNAME = 71;
	public static final int PB_ALIAS = 72;
	public static final int PB_IP = 73;
	public static final int PB_GAMENAME = 74;

	public static final int PB_GAMEDATE = 75;
	public static final int PB_BROADCAST = 76;
	public static final int PB_EXIT = 77;
	public static final int PB_MVP_POINTS = 78;
	public static final int PB_RED_BLUE = 79;

	public static final int PB_MVPO = 80;
	public static final int PB_MVPD = 81;
	public static final int PB_SCORE = 82;
	public static final int PB_INIT_GAME = 83;
	public static final int PB_SHUTDOWN_GAME = 84;

	///////////////////////////////////////////////////////////////////////////////////////////////
	// means of death IDs
	///////////////////////////////////////////////////////////////////////////////////////////////

	public static final int MOD_UNKNOWN = 0;
	/**
	 * Means-of-death IDs run from 0 to 28 without gaps, and initDeathReasons registers every one
	 * of them under its own constant name.
	 */
	public static final int MOD_SHOTGUN = 1;
	public static final int MOD_GAUNTLET = 2;
	public static final int MOD_MACHINEGUN = 3;
	
	public static final int MOD_GRENADE = 4;
	public static final int MOD_GRENADE_SPLASH = 5;
	public static final int MOD_ROCKET = 6;
	public static final int MOD_ROCKET_SPLASH = 7;
	public static final int MOD_PLASMA = 8;
	
	public static final int MOD_PLASMA_SPLASH = 9;
	public static final int MOD_RAILGUN = 10;
	public static final int MOD_LIGHTNING = 11;
	public static final int MOD_BFG = 12;
	public static final int MOD_BFG_SPLASH = 13;
	
	public static final int MOD_WATER = 14;
	public static final int MOD_SLIME = 15;
	public static final int MOD_LAVA = 16;
	public static final int MOD_CRUSH = 17;
	public static final int MOD_TELEFRAG = 18;
	
	public static final int MOD_FALLING = 19;
	public static final int MOD_SUICIDE = 20;
	public static final int MOD_TARGET_LASER = 21;
	public static final int MOD_TRIGGER_HURT = 22;
	public static final int MOD_GRAPPLE = 23;
	
	public static final int MOD_HANDGRENADE = 24;
	public static final int MOD_HANDGRENADE_SPLASH = 25;
	public static final int MOD_RAILGUN_SPLASH = 26;

	// custom kill reasons
	public static final int MOD_TEAMCHANGE = 27;
	public static final int MOD_HEADSHOT = 28;

	public static void initDeathReasons(SimpleNameContext nctx)
	{
		// Each name string equals its constant's name, so a death reason read as "MOD_RAILGUN"
		// looks up to 10.
		nctx.putPair("MOD_UNKNOWN",MOD_UNKNOWN);
		nctx.putPair("MOD_SHOTGUN",MOD_SHOTGUN);
		nctx.putPair("MOD_GAUNTLET",MOD_GAUNTLET);
		nctx.putPair("MOD_MACHINEGUN",MOD_MACHINEGUN);

		nctx.putPair("MOD_GRENADE",MOD_GRENADE);
		nctx.putPair("MOD_GRENADE_SPLASH",MOD_GRENADE_SPLASH);
		nctx.putPair("MOD_ROCKET",MOD_ROCKET);
		nctx.putPair("MOD_ROCKET_SPLASH",MOD_ROCKET_SPLASH);
		nctx.putPair("MOD_PLASMA",MOD_PLASMA);

		nctx.putPair("MOD_PLASMA_SPLASH",MOD_PLASMA_SPLASH);
		// Repeats a pair registered above; putPair finds the same name under the same ID and
		// returns true without changing anything.
		nctx.putPair("MOD_ROCKET",MOD_ROCKET);
		nctx.putPair("MOD_ROCKET_SPLASH",MOD_ROCKET_SPLASH);
		nctx.putPair("MOD_RAILGUN",MOD_RAILGUN);
		nctx.putPair("MOD_LIGHTNING",MOD_LIGHTNING);

		nctx.putPair("MOD_BFG",MOD_BFG);
		nctx.putPair("MOD_BFG_SPLASH",MOD_BFG_SPLASH);
		nctx.putPair("MOD_WATER",MOD_WATER);
		nctx.putPair("MOD_SLIME",MOD_SLIME);
		nctx.putPair("MOD_LAVA",MOD_LAVA);

		nctx.putPair("MOD_CRUSH",MOD_CRUSH);
		nctx.putPair("MOD_TELEFRAG",MOD_TELEFRAG);
		nctx.putPair("MOD_FALLING",MOD_FALLING);
		nctx.putPair("MOD_SUICIDE",MOD_SUICIDE);
		nctx.putPair("MOD_TARGET_LASER",MOD_TARGET_LASER);

		nctx.putPair("MOD_TRIGGER_HURT",MOD_TRIGGER_HURT);
		nctx.putPair("MOD_GRAPPLE",MOD_GRAPPLE);
		
		nctx.putPair("MOD_HANDGRENADE",MOD_HANDGRENADE);
		nctx.putPair("MOD_HANDGRENADE_SPLASH",MOD_HANDGRENADE_SPLASH);
		nctx.putPair("MOD_RAILGUN_SPLASH",MOD_RAILGUN_SPLASH);

		// custom kill reasons
		nctx.putPair("MOD_TEAMCHANGE",MOD_TEAMCHANGE); // death caused by change of team
		nctx.putPair("MOD_HEADSHOT",MOD_HEADSHOT);
	}

	public final static int getWeaponCount()
	{
		// Fixed at 32, above the highest MOD_ ID of 28, so an array of this length can be indexed
		// by any MOD_ value declared here.
		return 32;
	}
	////////////////////////////////////////////////////////////////////////////////////////////////
	// Item IDs
	////////////////////////////////////////////////////////////////////////////////////////////////

	public static final int ITEM_NOT_RECOGNIZED = 0;
	public static final int ITEM_item_armor_shard = 1;
	public static final int ITEM_item_armor_combat = 2;
	public static final int ITEM_item_armor_body = 3;
	
	public static final int ITEM_item_health_small = 4;
	public static final int ITEM_item_health = 5;
	public static final int ITEM_item_health_large = 6;
	public static final int ITEM_item_health_mega = 7;

	public static final int ITEM_weapon_gauntlet = 8;
	public static final int ITEM_weapon_shotgun = 9;
	public static final int ITEM_weapon_machinegun = 10;
	public static final int ITEM_weapon_grenadelauncher = 11;
	
	public static final int ITEM_weapon_rocketlauncher = 12;
	public static final int ITEM_weapon_lightning = 13;
	public static final int ITEM_weapon_railgun = 14;
	public static final int ITEM_weapon_plasmagun = 15;
	
	public static final int ITEM_weapon_bfg = 16;
	public static final int ITEM_weapon_grapplinghook = 17;

	public static final int ITEM_ammo_shells = 18;
	public static final int ITEM_ammo_bullets = 19;
	public static final int ITEM_ammo_grenades = 20;
	public static final int ITEM_ammo_cells = 21;
	
	public static final int ITEM_ammo_lightning = 22;
	public static final int ITEM_ammo_rockets = 23;
	public static final int ITEM_ammo_slugs = 24;
	public static final int ITEM_ammo_bfg = 25;

	public static final int ITEM_holdable_teleporter = 26;
	public static final int ITEM_holdable_medkit = 27;

	public static final int ITEM_item_quad = 28;
	public static final int ITEM_item_enviro = 29;
	public static final int ITEM_item_haste = 30;
	public static final int ITEM_item_invis = 31;
	public static final int ITEM_item_regen = 32;

	public static final int ITEM_team_CTF_redflag = 33;
	public static final int ITEM_team_CTF_blueflag = 34;
	public static final int ITEM_item_runedamage = 35;
	public static final int ITEM_item_runeresist = 36;

	public static final int ITEM_item_runehaste = 37;
	public static final int ITEM_item_runeregen = 38;
	public static final int ITEM_weapon_handgrenade = 39;
	public static final int ITEM_item_dmvp = 40;
	public static final int ITEM_item_omvp = 41;
	
	public static final int ITEM_holdable_red_backpack = 42;
	public static final int ITEM_holdable_blue_backpack = 43;
	public static final int ITEM_bandolier = 44;
	
	public static final int ITEM_team_CTF_red = 45;
	public static final int ITEM_team_CTF_blue = 46;
	public static final int ITEM_team_redobelisk = 47;
	public static final int ITEM_team_blueobelist = 48;

	public static final int geItemIDCount()
	{
		// 48 + 1 = 49, so an array of this length takes any ITEM_ ID from 0 to 48 as an index.
		return ITEM_team_blueobelist+1;
	}
	
	/**
	 * Registers only part of the ITEM_ IDs: names such as weapon_gauntlet, item_enviro or the
	 * runes are absent, so looking them up returns ID_INVALID (-1) rather than their constant.
	 */
	public static void initItems(SimpleNameContext nctx)
	{
		// not all of these items can be gathered, not all again are in CTF anyway.

		// the ones we do care about...
		nctx.putPair("weapon_shotgun", ITEM_weapon_shotgun);			// takes ammo_shells
		nctx.putPair("weapon_machinegun", ITEM_weapon_machinegun);		// takes ammo_bullets
		nctx.putPair("weapon_grenadelauncher", ITEM_weapon_grenadelauncher);	// takes ammo_grenades
		nctx.putPair("weapon_rocketlauncher", ITEM_weapon_rocketlauncher);		// takes ammo_rockets
		nctx.putPair("weapon_plasmagun",ITEM_weapon_plasmagun);					// takes ammo_cells
		nctx.putPair("weapon_railgun",ITEM_weapon_railgun);						// takes ammo_slugs
		nctx.putPair("weapon_lightning",ITEM_weapon_lightning);					// takes ammo_lightning
		nctx.putPair("weapon_bfg",ITEM_weapon_bfg);								// takes ammo_bfg
		nctx.putPair("weapon_grapplinghook",ITEM_weapon_grapplinghook);			// takes no ammo

		nctx.putPair("ammo_shells",ITEM_ammo_shells);
		nctx.putPair("ammo_bullets",ITEM_ammo_bullets);
		nctx.putPair("ammo_grenades",ITEM_ammo_grenades);
		nctx.putPair("ammo_rockets",ITEM_ammo_rockets);
		nctx.putPair("ammo_cells",ITEM_ammo_cells);
		nctx.putPair("ammo_slugs",ITEM_ammo_slugs);
		nctx.putPair("ammo_lightning",ITEM_ammo_lightning);
		nctx.putPair("ammo_bfg",ITEM_ammo_bfg);
	
		nctx.putPair("item_armor_shard", ITEM_item_armor_shard);
		nctx.putPair("item_armor_combat", ITEM_item_armor_combat);
		nctx.putPair("item_armor_body", ITEM_item_armor_body);
		
		nctx.putPair("item_health", ITEM_item_health);
		nctx.putPair("item_health_small", ITEM_item_health_small);
		nctx.putPair("item_health_large", ITEM_item_health_large);
		nctx.putPair("item_health_mega", ITEM_item_health_mega);
		
		nctx.putPair("item_quad", ITEM_item_quad);
		// This name has no item_ prefix, matching the ITEM_bandolier constant it maps to.
		nctx.putPair("bandolier", ITEM_bandolier);
		
		nctx.putPair("team_CTF_redflag", ITEM_team_CTF_redflag);
		nctx.putPair("team_CTF_blueflag", ITEM_team_CTF_blueflag);

		nctx.putPair("team_CTF_red", ITEM_team_CTF_red);
		nctx.putPair("team_CTF_blue", ITEM_team_CTF_blue);
		
		// holdable_teleporter is not registered, so among the holdables only the medkit and the
		// two backpacks resolve.
		nctx.putPair("holdable_medkit", ITEM_holdable_medkit);
		nctx.putPair("holdable_red_backpack", ITEM_holdable_red_backpack);
		nctx.putPair("holdable_blue_backpack", ITEM_holdable_blue_backpack);
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	// Reasons for game exit as seen in log file, IDs for quick reference
	////////////////////////////////////////////////////////////////////////////////////////////////

	public final static int EXIT_TIMELIMIT_HIT = 1;
	public final static int EXIT_CAPTURELIMIT_HIT = 2;

	public final static int EXIT_REASON_UNKNOWN = 0;
	/**
	 * Alias of EXIT_TIMELIMIT_HIT, so either name compares equal to a parseExitReason result of 1.
	 */
	public final static int EXIT_REASON_TIMELIMIT = EXIT_TIMELIMIT_HIT;			// 1
	public final static int EXIT_REASON_CAPTURELIMIT = EXIT_CAPTURELIMIT_HIT;	// 2

	public static int parseExitReason(String s)
	{
		// Surrounding whitespace is dropped and case is ignored, so "  timelimit hit. " gives 1;
		// the trailing period is required, so "Timelimit hit" gives EXIT_REASON_UNKNOWN (0).
		String trimmed = s.trim();
		if (trimmed.compareToIgnoreCase("Timelimit hit.") == 0)
		{
			return EXIT_TIMELIMIT_HIT;
		}
		if (trimmed.compareToIgnoreCase("Capturelimit hit.") == 0)
		{
			return EXIT_CAPTURELIMIT_HIT;
		}
		
		return EXIT_REASON_UNKNOWN;
	}

	////////////////////////////////////////////////////////////////////////////////////////////

	public static void initKeywords(SimpleNameContext nctx)
	{
		// Names are matched case-sensitively by the context's map, so "InitGame" resolves to 1 but
		// "initgame" gives ID_INVALID.
		nctx.putPair("InitGame", KEY_InitGame);
		nctx.putPair("Warmup", KEY_Warmup);
		nctx.putPair("ShutdownGame", KEY_ShutdownGame);
		
		nctx.putPair("ClientConnect", KEY_ClientConnect);
		nctx.putPair("ClientUserinfoChanged", KEY_ClientUserinfoChanged);
		nctx.putPair("ClientBegin", KEY_ClientBegin);
		nctx.putPair("ClientDisconnect", KEY_ClientDisconnect);
		
		nctx.putPair("Item", KEY_Item);
		nctx.putPair("say", KEY_say);
		nctx.putPair("ping", KEY_ping);

		nctx.putPair("red", KEY_red_blue);		// in score context, leading the score line.
		nctx.putPair("score", KEY_score);
		nctx.putPair("tell", KEY_tell);
		
		// KEY_Separator and the KEY_PB_ IDs are never registered here, so lookups in this context
		// cannot yield them.
		nctx.putPair("Exit", KEY_Exit);
		nctx.putPair("Kill", KEY_Kill);

		nctx.putPair("AWARD_FlagSteal", KEY_AWARD_FlagSteal);
		nctx.putPair("AWARD_FlagCapture", KEY_AWARD_FlagCapture);
		nctx.putPair("AWARD_FlagCaptureAssist", KEY_AWARD_FlagCaptureAssist);
		nctx.putPair("AWARD_CarrierProtection", KEY_AWARD_CarrierProtection);
		nctx.putPair("AWARD_CarrierDangerProtect", KEY_AWARD_CarrierDangerProtect);
		nctx.putPair("AWARD_FlagDefense", KEY_AWARD_FlagDefense);
		nctx.putPair("AWARD_CarrierKill", KEY_AWARD_CarrierKill);
		nctx.putPair("AWARD_FlagCarrierKillAssist", KEY_AWARD_FlagCarrierKillAssist);
		nctx.putPair("AWARD_FlagRecovery", KEY_AWARD_FlagRecovery);
		nctx.putPair("AWARD_EXCELLENT", KEY_AWARD_EXCELLENT);
		nctx.putPair("AWARD_MVPO", KEY_AWARD_MVPO);
		nctx.putPair("AWARD_MVPD", KEY_AWARD_MVPD);
		nctx.putPair("MVP_Points", KEY_MVP_Points);
	}


	/**
	 * Reuses strings from initKeywords under PB_ IDs, so it needs its own context: where
	 * "InitGame" already holds 1, putPair("InitGame", 83) returns false and the PB ID is not
	 * stored.
	 */
	public static void initPBKeywords(SimpleNameContext nctx)
	{
		// The key includes the leading "^3" characters, and lookups compare whole strings, so the
		// text must match exactly.
		nctx.putPair("^3PunkBuster Server", PB_SERVER_MESSAGE);
		
		// InitGame and ShutdownGame map to PB_INIT_GAME (83) and PB_SHUTDOWN_GAME (84) here, not
		// to the KEY_ values 1 and 3.
		nctx.putPair("InitGame", PB_INIT_GAME);
		nctx.putPair("ShutdownGame", PB_SHUTDOWN_GAME);

		nctx.putPair("Hostname", PB_HOSTNAME);
		nctx.putPair("Alias", PB_ALIAS);
		nctx.putPair("IP", PB_IP);
		nctx.putPair("gamename", PB_GAMENAME);
		
		nctx.putPair("gamedate", PB_GAMEDATE);
		nctx.putPair("broadcast", PB_BROADCAST);
		nctx.putPair("Exit", PB_EXIT);
		nctx.putPair("MVP_Points", PB_MVP_POINTS);
		nctx.putPair("red", PB_RED_BLUE);		// in score context, leading the score line.
		
		nctx.putPair("AWARD_MVPO", PB_MVPO);
		nctx.putPair("AWARD_MVPD", PB_MVPD);
		
		nctx.putPair("score", PB_SCORE);
	}
	///////////////////////////////////////////////////////////////////////////////////////////////
	
	// command line commands
	public final static int COMMANDLINE_HELP = 0;
	public final static int COMMANDLINE_HELP1 = 1;
	public final static int COMMANDLINE_HELP2 = 2;
	public final static int COMMANDLINE_HELP3 = 3;
	public final static int COMMANDLINE_TEST = 4;
	public final static int COMMANDLINE_LIST = 5;

	public final static int COMMANDLINE_PARSE = 6;
	public final static int COMMANDLINE_STATS = 7;
	public final static int COMMANDLINE_QUIET = 8;

	// file extensions
	public static final String EXT_UNCHECKED_MATCHFILE = ".ulm";
	/**
	 * File name endings; an LRCTFFileFilter built with one of them accepts only names ending in
	 * it.
	 */
	public static final String EXT_PUNKBUSTER_MATCHLOG = ".pbl";
	public static final String EXT_LOKISREVENGE_MATCH = ".lrm";

	public static void initCommandlineCommands(SimpleNameContext nctx)
	{
		// Every key is lower-case because Config.parseArgs lower-cases and trims each argument
		// before the lookup, so "--HELP" also finds COMMANDLINE_HELP1.
		nctx.putPair("-?", COMMANDLINE_HELP3);
		nctx.putPair("/?", COMMANDLINE_HELP2);
		nctx.putPair("--help", COMMANDLINE_HELP1);
		nctx.putPair("help", COMMANDLINE_HELP);
		nctx.putPair("test", COMMANDLINE_TEST);
		nctx.putPair("list", COMMANDLINE_LIST);
		nctx.putPair("parse", COMMANDLINE_PARSE);
		nctx.putPair("stats", COMMANDLINE_STATS);
		nctx.putPair("quiet", COMMANDLINE_QUIET);
	}
}
