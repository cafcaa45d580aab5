/*
 * Static flags for platform, product variant and integrations. They stay false, and the string
 * stays null, until assigned. TpvApplication reads PDA to choose its MySQL read/write timeout.
 */
package synora;

import fenmerex.common.annotations.Export;

@Export
public class TpvRunConfig
{
	
	public static boolean WINDOWS;
	public static boolean ANDROID;
	public static boolean WEB;
	
	
	
	public static boolean TPV;
	public static boolean KIOSKO;
	public static boolean PDA;
	
	public static boolean BASE_WINEX;
	public static boolean BASE_SICAX;
	
	public static boolean WINEX;
	public static boolean SICAX;
	
	
	public static boolean SYTAHC;
	
	public static boolean EASYPOS;
	public static boolean LOOMIS;
	
	public static String NUMSERIE_PARA_TICKETBAI;
}
