/*
 * Supplies a map menu as a submenu with no action view. On the first prepare it inflates the menu
 * resource into the given submenu and makes itself the click listener of each item. It then hides
 * the off items for repeater, history and tracking, and disables tracking on. Items are found by
 * position indices read from integer resources.
 */
package co.jp.brisarix.rs_ms1a.map.online;

import android.content.Context;
import android.content.res.Resources;
import androidx.core.view.ActionProvider;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import co.jp.brisarix.rs_ms1a.R;

public class MapMenuActionProvider extends ActionProvider implements android.view.MenuItem.OnMenuItemClickListener {
	private Context context = null;
	private SubMenu subMenu = null;
	private Resources resources = null;

	public MapMenuActionProvider(Context context) {
		super(context);
		this.context = context;
		this.resources = this.context.getResources();
	}

	@Override
	public View onCreateActionView() {
		return null;
	}

	@Override
	public boolean hasSubMenu() {
		return true;
	}

	@Override
	public void onPrepareSubMenu(SubMenu subMenu) {
		// The submenu is filled only once, so item state set on it later is kept rather than reset
		// by a new inflation.
		if (this.subMenu != null) {
			return;
		}

		this.subMenu = subMenu;
		this.subMenu.clear();

		// メニューを生成
		MenuInflater inflater = new MenuInflater(this.context);
		inflater.inflate(R.menu.mapmain_menu_list, this.subMenu);
		
		// Every inflated item routes its clicks to onMenuItemClick.
		for (int i = 0; i < this.subMenu.size(); i++) {
			this.subMenu.getItem(i).setOnMenuItemClickListener(this);
		}

		// レピータMAPオフ項目の非表示を設定
		this.subMenu.getItem(
				this.resources.getInteger(R.integer.idx_map_menu_item_repeater_dv_off)).setVisible(false);
		// The positions come from integer resources and must match the item order in the menu
		// resource.
		this.subMenu.getItem(
				this.resources.getInteger(R.integer.idx_map_menu_item_repeater_fm_off)).setVisible(false);

		// 受信履歴オフ・トラッキングオフ項目を非表示
		this.subMenu.getItem(
				this.resources.getInteger(R.integer.idx_map_menu_item_rx_history_off)).setVisible(false);
		this.subMenu.getItem(
				this.resources.getInteger(R.integer.idx_map_menu_item_tracking_off)).setVisible(false);

		// トラッキングONメニューを無効化
		this.subMenu.getItem(
				this.resources.getInteger(R.integer.idx_map_menu_item_tracking_on)).setEnabled(false);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Returning true marks every click as handled.
		return true;
	}

}
