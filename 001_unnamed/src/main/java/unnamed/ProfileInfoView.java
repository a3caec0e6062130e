/*
 * Shows four labelled rows of profile details stacked in a box layout. showInfo replaces their
 * values and refreshes the container.
 */
package unnamed;

final class ProfileInfoView extends Container {

	private OptionItem idLabel = new OptionItem("ID : ", "", false);
	private OptionItem phoneLabel = new OptionItem("Điện thoại : ", "",
		false);
	private OptionItem birthLabel = new OptionItem("Ngày sinh : ", "",
		false);
	private OptionItem genderLabel = new OptionItem("Giới tinh : ", "",
		false);

	public ProfileInfoView(BaseScreen photoPostScreen) {
		setLayout(new BoxLayoutManager(2));
		add(this.idLabel);
		add(this.phoneLabel);
		add(this.birthLabel);
		add(this.genderLabel);
		getStyle().setPadding(2, 5, 2, 2);
	}

	public final void showInfo(String id, String phone, String birth,
							   String gender) {
		// A blank gender is shown unchanged. "0" becomes "Nam" and any other value becomes "Nữ",
		// so "1" and "2" both give "Nữ".
		if (!gender.trim().equals("")) {
			if (gender.equals("0"))
				gender = "Nam";
			else
				gender = "Nữ";
		}
		this.idLabel.setLabels("ID : ", id);
		this.phoneLabel.setLabels("Điện thoại : ", phone);
		this.birthLabel.setLabels("Ngày sinh : ", birth);
		this.genderLabel.setLabels("Giới tính : ", gender);

		refresh();
	}
}
