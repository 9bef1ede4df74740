/*
 * Builds a UgConfig for a posid: it trims the id, then takes the first branch whose PosIdConst
 * membership test matches. Most branches fill a new config with priority 0, auto-open, a display
 * type, a fixed package name and a download URL that carries a per-posid channel value.
 * Dialog-style branches also attach a UgDialogAttr for size, gravity or background. Group-ten ids
 * are delegated to TbsUgConfigManager, and an id that matches no branch yields null.
 */
package com.tencent.tbs.ug.core.tbsenv;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;

import com.tencent.tbs.ug.core.framework.DisplayType;
import com.tencent.tbs.ug.core.framework.UgConfig;
import com.tencent.tbs.ug.core.framework.UgDialogAttr;

import mt.LogHelper;

public class UgConfigFactory {
	public static UgConfig createConfig(String posid){
		// Needed because the group tests below compare raw strings; without trimming, "101331"
		// would match no branch.
		posid = PosIdConst.trimPosId(posid);
		LogHelper.log(posid);
		// Tested before the group-six branch, so 10133, 10135, 10137 and 10139 always receive this
		// native-view config, even though they also belong to isGroupSixB or isGroupSix.
		if (PosIdConst.isGroupFour(posid)) {
			UgConfig config = new UgConfig();
			String channel = "";
			// The two conditions cover all four group-four members, so every id here gets a
			// non-empty channel.
			if (PosIdConst.POSID_10133.equals(posid) || PosIdConst.POSID_10137.equals(posid)) {
				channel = "11691";
			} else if (PosIdConst.POSID_10135.equals(posid) || PosIdConst.POSID_10139.equals(posid)) {
				channel = "11695";
			}

			String downloadUrl = "http://appchannel.download.example/directdown?app=browser&channel=" + channel;

			config.setAutoInstall(true);
			config.setAutoOpen(true);
			config.setPriority(0);
			config.setPosId(posid);
			config.setProfileId("0");
			config.setDisplayType(DisplayType.DISPLAY_TYPE_NATIVE_VIEW);
			config.setDownloadUrl(downloadUrl);
			config.setPkgName("com.tencent.mtt");
            return config;
		}else if (PosIdConst.isGroupSixB(posid) || PosIdConst.isGroupSix(posid)) {
			UgConfig config = new UgConfig();
			String channel = "";
			// Only 10130, 10131, 10132, 10134, 10136, 10138, 10140 and 10141 reach this branch,
			// and the four conditions give each of them a channel.
			if (PosIdConst.POSID_10130.equals(posid) || PosIdConst.POSID_10140.equals(posid)) {
				channel = "1100111812";
			} else if (PosIdConst.POSID_10131.equals(posid) || PosIdConst.POSID_10141.equals(posid)) {
				channel = "1100111811";
			} else if (PosIdConst.POSID_10132.equals(posid) || PosIdConst.POSID_10136.equals(posid)) {
				channel = "11693";
			} else if (PosIdConst.POSID_10134.equals(posid) || PosIdConst.POSID_10138.equals(posid)) {
				channel = "11697";
			}

			String downloadUrl = "https://mdc.download.example/directdown?app=browser&channel=" + channel;

			config.setAutoInstall(true);
			config.setAutoOpen(true);
			config.setPriority(0);
			config.setPosId(posid);
			config.setProfileId("0");
			config.setDisplayType(DisplayType.DISPLAY_TYPE_NATIVE_VIEW_DIALOG);
			config.setDownloadUrl(downloadUrl);
			config.setPkgName("com.tencent.mtt");
            return config;
		}
		else if (PosIdConst.isDialogPosId(posid)) {
			// Only 10123 reaches here, so setting the posId from the constant matches the trimmed
			// input. Unlike the previous branches, this one sets no auto-install and shows a web
			// page in a dialog.
			UgConfig config = new UgConfig();
			String channel = "1100111138";

			String downloadUrl = "http://appchannel.download.example/directdown?app=browser&channel=" + channel;

			config.setAutoOpen(true);
			config.setPriority(0);
			config.setPosId(PosIdConst.POSID_10123);
			config.setProfileId("0");
			config.setDisplayType(DisplayType.DISPLAY_TYPE_WEBVIEW_DIALOG);
			config.setResUrl("https://upage.pages.example/m_page/file_view/real_legal/file_view.html");
			config.setDownloadUrl(downloadUrl);
			config.setPkgName("com.tencent.mtt");

            return config;
		} else if((PosIdConst.POSID_10121).equals(posid) || (PosIdConst.POSID_10122).equals(posid)
				|| (PosIdConst.POSID_2).equals(posid) || (PosIdConst.POSID_8).equals(posid)) {
			// "2" and "8" are not six characters long, so trimming leaves them intact. Each of the
			// four ids maps to exactly one channel below; for example, "8" gives 11314.
			UgConfig config=new UgConfig();
			
			//自动安装，自动打开，可以在此配置下载完成后是否自动安装，自动打开
			String channel = "";
			if ((PosIdConst.POSID_10121).equals(posid)){
				channel = "1100111141";
			} else if ((PosIdConst.POSID_10122).equals(posid)){
				channel = "1100111142";
			} else if ((PosIdConst.POSID_2).equals(posid)) {
				channel = "11423";
			} else if ((PosIdConst.POSID_8).equals(posid)) {
				channel = "11314";
			}
			String downloadUrl = "http://appchannel.download.example/directdown?app=browser&channel=" + channel;

			config.setPriority(0);
			config.setPosId(posid);
			config.setProfileId("0");
			config.setAutoDownload(false);
			config.setAutoInstall(true);
			config.setAutoOpen(true);
			config.setOnlyOpen(false);
			config.setAlwaysShowWhenInstalled(false);
			config.setDisplayType(DisplayType.DISPLAY_TYPE_NATIVE_VIEW_DIALOG);
			config.setResUrl("https://upage.pages.example/m_download/redirect.html");
			config.setDownloadUrl(downloadUrl);//安装包地址
			config.setPkgName("com.tencent.mtt");

			UgDialogAttr dialogAttr = new UgDialogAttr();
			dialogAttr.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			dialogAttr.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

			config.setUgDialogAttr(dialogAttr);
			return config;
		}else if(PosIdConst.isGroupOne(posid)){
			// Only 10115 reaches here. It uses its own profile id, and its download URL has the
			// channel written in.
			UgConfig config=new UgConfig();
			
			config.setProfileId("20200715");
			config.setPriority(0);
			config.setPosId(posid);
			config.setAutoDownload(false);
			config.setAutoInstall(true);
			config.setAutoOpen(true);
			config.setOnlyOpen(false);
			config.setAlwaysShowWhenInstalled(false);
			config.setDisplayType(DisplayType.DISPLAY_TYPE_NATIVE_VIEW_DIALOG);
			config.setResUrl("https://ui.pages.example/smpui/api?page=149980");
			config.setDownloadUrl("https://mdc.download.example/directdown?app=browser&channel=11258");//安装包地址
			config.setPkgName("com.tencent.mtt");

			UgDialogAttr dialogAttr = new UgDialogAttr();
			dialogAttr.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			dialogAttr.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

			config.setUgDialogAttr(dialogAttr);
			
			return config;
		}else if(PosIdConst.isGroupTen(posid)){
			// The result comes straight from the manager's local load, so none of the fixed
			// settings used by the other branches apply.
			return TbsUgConfigManager.getInstance().loadConfigFromLocal(posid);
		}else if(PosIdConst.isGroupThreeB(posid)){
			UgConfig config=new UgConfig();

			config.setPriority(0);
			config.setPosId(posid);
			config.setProfileId("0");
			config.setAutoDownload(false);
			config.setAutoInstall(true);
			config.setAutoOpen(true);
			config.setOnlyOpen(false);
			config.setAlwaysShowWhenInstalled(false);
			config.setDisplayType(DisplayType.DISPLAY_TYPE_NATIVE_VIEW_DIALOG);
			config.setDownloadUrl("https://mdc.download.example/directdown?app=browser&channel=11266");//安装包地址
			config.setPkgName("com.tencent.mtt");

			UgDialogAttr dialogAttr = new UgDialogAttr();
			// This gives a bottom-anchored, full-width, content-height dialog on a transparent
			// background.
			dialogAttr.setBackGroundColor(Color.TRANSPARENT);
			dialogAttr.setGravity(Gravity.BOTTOM);
			dialogAttr.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			dialogAttr.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

			config.setUgDialogAttr(dialogAttr);
			return config;
		} else if(PosIdConst.POSID_10150.equals(posid) || PosIdConst.POSID_10151.equals(posid)){
			UgConfig config=new UgConfig();

			config.setPriority(0);
			config.setPosId(posid);
			config.setProfileId("0");
			config.setAutoDownload(false);
			config.setAutoInstall(true);
			config.setAutoOpen(true);
			config.setOnlyOpen(false);
			config.setAlwaysShowWhenInstalled(false);
			// Uses the plain native-view display type but still attaches a full-size,
			// bottom-anchored dialog attribute.
			config.setDisplayType(DisplayType.DISPLAY_TYPE_NATIVE_VIEW);
			config.setDownloadUrl("https://mdc.download.example/directdown?app=browser&channel=11825");//安装包地址
			config.setPkgName("com.tencent.mtt");

			UgDialogAttr dialogAttr = new UgDialogAttr();
			dialogAttr.setBackGroundColor(Color.TRANSPARENT);
			dialogAttr.setGravity(Gravity.BOTTOM);
			dialogAttr.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			dialogAttr.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

			config.setUgDialogAttr(dialogAttr);
			return config;
		}
		// Reached by ids that fall in no branch, such as group-seven ids, group-seventeen ids or
		// "9001", so callers receive null.
		return null;
	}
}
