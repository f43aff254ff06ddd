package cc.lorletix.ui.view.interfaces;

/**
 * 界面的基本操作：等待框和提示
 */
public interface IBaseView {

	// 显示等待框
	public void openDialog(String message);

	// 关闭等待框
	public void closeDialog();

	// 提示信息
	public void showToast(String message);
}
