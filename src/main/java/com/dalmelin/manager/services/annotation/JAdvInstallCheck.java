/*
 * Records one ad whose app install is to be checked, keyed by adv_id. Each field is marked as a
 * stored column and given both a long and a one-letter JSON key.
 */
package com.dalmelin.manager.services.annotation;

import com.dalmelin.manager.db.annotation.Column;
import com.dalmelin.manager.db.annotation.IsId;
import com.dalmelin.manager.db.annotation.JsonName;
import com.dalmelin.manager.db.annotation.JsonNameNew;
import com.google.gson.annotations.Expose;

public class JAdvInstallCheck implements KeepMe
{
	@Expose
	@JsonName("adv_id")

	@JsonNameNew("a")
	@Column
	@IsId
	public long adv_id;
	@Expose
	@JsonName("package_to_check")

	@JsonNameNew("b")
	@Column
	public String package_to_check;
	@Expose
	@JsonName("date_start")

	@JsonNameNew("c")
	@Column
	public String date_start;
	@Expose
	@JsonName("is_pay_by")
	@JsonNameNew("d")
	@Column
	public int is_pay_by;
	@Expose
	@JsonName("response_link")

	@JsonNameNew("e")
	@Column

	public String response_link;

	@JsonName("codding_option")

	@JsonNameNew("f")
	@Column

	public int codding_option = 2;

	public JAdvInstallCheck()
	{

	}

}
