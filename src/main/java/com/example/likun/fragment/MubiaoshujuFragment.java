/*
 * Shows four target-completion gauges (finance, client, interior, study) for either the whole
 * company or one chosen department, fetched as JSON by posting to the home/targetData endpoint. On
 * creation it posts only the stored companyId, and Analysis fills the department label, the date
 * range and the gauges. A department picked in ShouyeBumenActivity comes back through
 * onActivityResult and switches the scope held in id. The date popup posts the chosen range:
 * company scope goes through getFromServer2 and Analysis, and department scope goes through
 * getFromServer1 and Analysis1, which updates only the gauges. The four gauge labels open
 * BumenXiangxiActivity with the current scope and range, and the radio group swaps this fragment
 * for a task view or a fresh copy of itself.
 */
package com.example.likun.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.likun.App;
import com.example.likun.R;
import com.example.likun.myapp.BumenXiangxiActivity;
import com.example.likun.myapp.ShouyeBumenActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MubiaoshujuFragment extends Fragment {
	private FragmentManager manager;
	private RadioGroup radioGroup;
	private FragmentTransaction tran;
	private View view;
	private ImageView zhizhen, zhizhen1, zhizhen2, zhizhen3;
	private String shijian;
	/**
	 * Start and end dates in the dash form the response carries, kept from the last company
	 * response; both are null until one arrives.
	 */
	private String beginDate;
	private String beginDate1;
	/**
	 * kaishi holds the range in "start~end" form; once the popup has been opened, confirmedDate
	 * parses it back, so anything written to it must keep that shape.
	 */
	private TextView kaishi, bumen;
	/**
	 * Date fields of the popup; they stay null until the popup first opens, which is how the click
	 * handlers tell whether a range was ever picked.
	 */
	private TextView shijian1, jiezhi2;
	private PopupWindow popWin;
	private TextView caiwu, kehu, neibu, xuexi;
	private TextView baifenbi1, baifenbi2, baifenbi3, baifenbi4;
	private TextView shezhi;
	private List<JSONObject> list1 = null;
	/**
	 * Stays 0 until the picker returns a department, and the confirm button checks for that before
	 * adding it to a request.
	 */
	private int id1;// 部门的id
	/**
	 * Scope flag: 2 means company-wide and 1 means the department in id1. It chooses the request,
	 * the parser and the extras sent to the detail screen.
	 */
	private int id = 2;
	// 更加日历 发送给服务器指定时间的参数
	private JSONObject js_request = new JSONObject();
	// 更加公司，部门，发送给服务器的参数
	private JSONObject js_request0 = new JSONObject();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.mubiaoshuju_fragment, container, false);
		intview();// 初始化空间
		// Runs after intview because Analysis writes into the views that intview binds.
		getFromServer();// 通过网络获取信息
		// Uses the activity's manager, so the replaces below swap the whole R.id.content
		// container, this fragment included.
		manager = getActivity().getSupportFragmentManager();

		radioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.renwu:
							RenwuFragment fragment1 = new RenwuFragment();
							Bundle bundle = new Bundle();
							// The tag argument is passed as the string "0", not as an int.
							bundle.putString("tag", String.valueOf(0));
							fragment1.setArguments(bundle);
							tran = manager.beginTransaction();
							tran.replace(R.id.content, fragment1);
							radioGroup.check(R.id.renwu);
							tran.commit();
							break;
						case R.id.mubiao:
							tran = manager.beginTransaction();
							// A fresh instance replaces this one, which rebuilds the view and
							// reloads the company-wide data from the start.
							tran.replace(R.id.content,
									new MubiaoshujuFragment());
							radioGroup.check(R.id.mubiao);
							tran.commit();
							break;
						default:
							break;
						}
					}
				});
		return view;
	}

	// 初始化
	private void intview() {
		kaishi = (TextView) view.findViewById(R.id.kaishi);
		// 获取指针
		zhizhen = (ImageView) view.findViewById(R.id.zhizhen);
		zhizhen1 = (ImageView) view.findViewById(R.id.zhizhen1);
		zhizhen2 = (ImageView) view.findViewById(R.id.zhizhen2);
		zhizhen3 = (ImageView) view.findViewById(R.id.zhizhen3);
		bumen = (TextView) view.findViewById(R.id.bumen);

		// Opens the department picker with the current range; its answer returns through
		// onActivityResult under request code 1.
		bumen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ShouyeBumenActivity.class);
				// shijian1 is null until the date popup has been opened once. Until then the range
				// comes from the last company response; after that it is read back from the range
				// label, with the dots turned into dashes.
				if (shijian1 == null) {
					// Before any company response both fields are null, and String.valueOf then
					// passes the text "null".
					intent.putExtra("kaishi", String.valueOf(beginDate));
					intent.putExtra("jieshu", String.valueOf(beginDate1));
					intent.putExtra("kaishi1",
							String.valueOf(kaishi.getText().toString()));
				} else {
					intent.putExtra("kaishi",
							confirmedDate(0));
					intent.putExtra("jieshu",
							confirmedDate(1));
					intent.putExtra("kaishi1",
							String.valueOf(kaishi.getText().toString()));
				}
				startActivityForResult(intent, 1);
			}
		});
		caiwu = (TextView) view.findViewById(R.id.caiwu);
		kehu = (TextView) view.findViewById(R.id.kehu);
		neibu = (TextView) view.findViewById(R.id.neibu);
		xuexi = (TextView) view.findViewById(R.id.xuexi);
		// type 2 asks for company-wide detail, and type 1 adds orgId for the chosen department.
		// classify 0 marks the finance gauge; the three handlers below send the same extras with
		// classify 1, 2 and 3 for client, interior and study.
		caiwu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						BumenXiangxiActivity.class);
				if (id == 2) {
					intent.putExtra("type", String.valueOf(2));
				} else if (id == 1) {
					intent.putExtra("type", String.valueOf(1));
					intent.putExtra("orgId", String.valueOf(id1));
				}
				intent.putExtra("classify", String.valueOf(0));
				if (shijian1 == null) {
					intent.putExtra("kaishi", String.valueOf(beginDate));
					intent.putExtra("jieshu", String.valueOf(beginDate1));
					intent.putExtra("kaishi1",
							String.valueOf(kaishi.getText().toString()));
				} else {
					intent.putExtra("kaishi",
							confirmedDate(0));
					intent.putExtra("jieshu",
							confirmedDate(1));
					intent.putExtra("kaishi1",
							String.valueOf(kaishi.getText().toString()));
				}

				intent.putExtra("name",
						String.valueOf(bumen.getText().toString()));
				intent.putExtra("tag", String.valueOf(0));
				startActivity(intent);
			}
		});
		kehu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						BumenXiangxiActivity.class);
				if (id == 2) {
					intent.putExtra("type", String.valueOf(2));
				} else if (id == 1) {
					intent.putExtra("type", String.valueOf(1));
					intent.putExtra("orgId", String.valueOf(id1));
				}
				intent.putExtra("classify", String.valueOf(1));
				if (shijian1 == null) {
					intent.putExtra("kaishi", String.valueOf(beginDate));
					intent.putExtra("jieshu", String.valueOf(beginDate1));
					intent.putExtra("kaishi1",
							String.valueOf(kaishi.getText().toString()));
				} else {
					intent.putExtra("kaishi",
							confirmedDate(0));
					intent.putExtra("jieshu",
							confirmedDate(1));
					intent.putExtra("kaishi1",
							String.valueOf(kaishi.getText().toString()));
				}
				intent.putExtra("name",
						String.valueOf(bumen.getText().toString()));
				intent.putExtra("tag", String.valueOf(0));
				startActivity(intent);
			}
		});
		neibu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						BumenXiangxiActivity.class);
				if (id == 2) {
					intent.putExtra("type", String.valueOf(2));
				} else if (id == 1) {
					intent.putExtra("type", String.valueOf(1));
					intent.putExtra("orgId", String.valueOf(id1));
				}
				intent.putExtra("classify", String.valueOf(2));
				if (shijian1 == null) {
					intent.putExtra("kaishi", String.valueOf(beginDate));
					intent.putExtra("jieshu", String.valueOf(beginDate1));
					intent.putExtra("kaishi1",
							String.valueOf(kaishi.getText().toString()));
				} else {
					intent.putExtra("kaishi",
							confirmedDate(0));
					intent.putExtra("jieshu",
							confirmedDate(1));
					intent.putExtra("kaishi1",
							String.valueOf(kaishi.getText().toString()));
				}
				intent.putExtra("name",
						String.valueOf(bumen.getText().toString()));
				intent.putExtra("tag", String.valueOf(0));
				startActivity(intent);
			}
		});
		xuexi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						BumenXiangxiActivity.class);
				if (id == 2) {
					intent.putExtra("type", String.valueOf(2));
				} else if (id == 1) {
					intent.putExtra("type", String.valueOf(1));
					intent.putExtra("orgId", String.valueOf(id1));
				}
				intent.putExtra("classify", String.valueOf(3));
				if (shijian1 == null) {
					intent.putExtra("kaishi", String.valueOf(beginDate));
					intent.putExtra("jieshu", String.valueOf(beginDate1));
					intent.putExtra("kaishi1",
							String.valueOf(kaishi.getText().toString()));
				} else {
					intent.putExtra("kaishi",
							confirmedDate(0));
					intent.putExtra("jieshu",
							confirmedDate(1));
					intent.putExtra("kaishi1",
							String.valueOf(kaishi.getText().toString()));
				}
				intent.putExtra("name",
						String.valueOf(bumen.getText().toString()));
				intent.putExtra("tag", String.valueOf(0));
				startActivity(intent);
			}
		});
		// 百分比
		baifenbi1 = (TextView) view.findViewById(R.id.baifenbi1);
		baifenbi2 = (TextView) view.findViewById(R.id.baifenbi2);
		baifenbi3 = (TextView) view.findViewById(R.id.baifenbi3);
		baifenbi4 = (TextView) view.findViewById(R.id.baifenbi4);
		shezhi = (TextView) view.findViewById(R.id.shezhi);
		shezhi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new popup is built on every tap, so its date fields reset to today and
				// shijian1 and jiezhi2 are pointed at the new views.
				initPopuptWindow();
				popWin.showAtLocation(v, Gravity.CENTER_VERTICAL, 0, 0);
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the picker closes without a result; the scope and the labels then stay
		// as they were.
		if (data != null) {
			switch (requestCode) {
			case 1:
				Bundle MarsBuddle = data.getExtras();
				String empId1 = MarsBuddle.getString("id");
				// The department id and the scope marker come back as strings and are parsed to
				// ints here.
				id1 = Integer.valueOf(empId1);
				String biaoshi1 = MarsBuddle.getString("biaoshi");
				int biaoshi = Integer.valueOf(biaoshi1);
				String name = MarsBuddle.getString("name");
				String kaishi1 = MarsBuddle.getString("kaishi1");
				String kai = MarsBuddle.getString("kaishi");
				String jieshu = MarsBuddle.getString("jieshu");
				// The label is used exactly as the picker sends it back, and later clicks may
				// parse their range from it.
				kaishi.setText(kaishi1);
				bumen.setText(name);
				// biaoshi 2 returns to company scope. That refetch sends no dates, so Analysis
				// resets the label from the response's dateMap.
				if (biaoshi == 2) {
					id = 2;
					getFromServer();
				} else {
					// Any other biaoshi selects department scope: the body gets the company, the
					// department and the range the picker returned, and Analysis1 then redraws
					// only the gauges.
					id = 1;
					// companyId is read from the "config" preferences and is 0 if it was never
					// stored.
					int companyId = getActivity().getSharedPreferences(
							"config", Context.MODE_PRIVATE).getInt("companyId",
							0);
					try {
						js_request0.put("companyId", companyId);
						js_request0.put("id", id1);
						js_request0.put("beginDate", kai);
						js_request0.put("endDate", jieshu);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					shuaxin();
				}

			}
		}
	}

	// 解析公司的信息
	public List<JSONObject> Analysis(String jsonStr) throws JSONException {
		// list1 is replaced by a new empty list and returned as it is; nothing is added to it.
		list1 = new ArrayList<JSONObject>();
		JSONObject jsonObj = new JSONObject(jsonStr);
		// getJSONObject throws JSONException when targetData or reachRate is missing. The callers
		// catch and print it, and views written before the missing key keep their new values.
		JSONObject orgInfo = jsonObj.getJSONObject("targetData");
		// 部门的名字
		String name = orgInfo.optString("name");
		bumen.setText(name);
		// 部门的起始时间
		JSONObject orgInfo1 = orgInfo.optJSONObject("dateMap");
		beginDate = orgInfo1.optString("beginDate");
		beginDate1 = orgInfo1.optString("endDate");
		// Dashes become dots only for display; beginDate and beginDate1 keep the dash form for the
		// extras sent to other screens.
		String newStr2 = beginDate.replaceAll("-", ".");
		String newStr3 = beginDate1.replaceAll("-", ".");
		shijian = newStr2 + "~" + newStr3;
		kaishi.setText(newStr2 + "~" + newStr3);
		JSONObject orgs1 = orgInfo.getJSONObject("reachRate");
		// 内部学习
		int neibu = orgs1.optInt("interior");
		// 客户开发
		int kehu = orgs1.optInt("client");
		// 学习分享
		int xuexi = orgs1.optInt("study");
		// optInt yields 0 for a missing rate, which leaves that needle at rest.
		int caiwu = orgs1.optInt("finance");
		// A rate of 75 shows as "75%".
		baifenbi1.setText(String.valueOf(caiwu + "%"));
		baifenbi2.setText(String.valueOf(kehu + "%"));
		baifenbi3.setText(String.valueOf(neibu + "%"));
		baifenbi4.setText(String.valueOf(xuexi + "%"));
		// 创建动画对象,相对于自身，旋转中心在图片的(0.85, 0.67)处
		RotateAnimation animation = new RotateAnimation(0f, 1.8f * caiwu,
				Animation.RELATIVE_TO_SELF, 0.85f,
				Animation.RELATIVE_TO_SELF, 0.67f);
		// Each percent turns a needle 1.8 degrees, so 50 maps to 90 degrees and 100 to 180, swept
		// over two seconds.
		RotateAnimation animation1 = new RotateAnimation(0f, 1.8f * kehu,
				Animation.RELATIVE_TO_SELF, 0.85f,
				Animation.RELATIVE_TO_SELF, 0.67f);
		RotateAnimation animation2 = new RotateAnimation(0f, 1.8f * neibu,
				Animation.RELATIVE_TO_SELF, 0.85f,
				Animation.RELATIVE_TO_SELF, 0.67f);
		RotateAnimation animation3 = new RotateAnimation(0f, 1.8f * xuexi,
				Animation.RELATIVE_TO_SELF, 0.85f,
				Animation.RELATIVE_TO_SELF, 0.67f);

		// 设置动画的时长
		animation.setDuration(2000);
		animation1.setDuration(2000);
		animation2.setDuration(2000);
		animation3.setDuration(2000);
		// 使动画结束后，时钟保持结束状态
		animation.setFillAfter(true);
		animation1.setFillAfter(true);
		animation2.setFillAfter(true);
		animation3.setFillAfter(true);
		zhizhen.setAnimation(animation);
		zhizhen1.setAnimation(animation1);
		zhizhen2.setAnimation(animation2);
		zhizhen3.setAnimation(animation3);

		return list1;
	}

	// 解析部门员工的信息
	public List<JSONObject> Analysis1(String jsonStr) throws JSONException {
		// Same gauge update as Analysis, but the name, the date fields and the range label are
		// left alone, since in department scope the caller has already set them.
		list1 = new ArrayList<JSONObject>();
		JSONObject jsonObj = new JSONObject(jsonStr);
		JSONObject orgInfo = jsonObj.getJSONObject("targetData");
		JSONObject orgs1 = orgInfo.getJSONObject("reachRate");
		// 内部学习
		int neibu = orgs1.optInt("interior");
		// 客户开发
		int kehu = orgs1.optInt("client");
		// 学习分享
		int xuexi = orgs1.optInt("study");
		int caiwu = orgs1.optInt("finance");
		baifenbi1.setText(String.valueOf(caiwu + "%"));
		baifenbi2.setText(String.valueOf(kehu + "%"));
		baifenbi3.setText(String.valueOf(neibu + "%"));
		baifenbi4.setText(String.valueOf(xuexi + "%"));
		// 创建动画对象,相对于自身，旋转中心在图片的(0.85, 0.67)处
		RotateAnimation animation = new RotateAnimation(0f, 1.8f * caiwu,
				Animation.RELATIVE_TO_SELF, 0.85f,
				Animation.RELATIVE_TO_SELF, 0.67f);
		RotateAnimation animation1 = new RotateAnimation(0f, 1.8f * kehu,
				Animation.RELATIVE_TO_SELF, 0.85f,
				Animation.RELATIVE_TO_SELF, 0.67f);
		RotateAnimation animation2 = new RotateAnimation(0f, 1.8f * neibu,
				Animation.RELATIVE_TO_SELF, 0.85f,
				Animation.RELATIVE_TO_SELF, 0.67f);
		RotateAnimation animation3 = new RotateAnimation(0f, 1.8f * xuexi,
				Animation.RELATIVE_TO_SELF, 0.85f,
				Animation.RELATIVE_TO_SELF, 0.67f);

		// 设置动画的时长
		animation.setDuration(2000);
		animation1.setDuration(2000);
		animation2.setDuration(2000);
		animation3.setDuration(2000);
		// 使动画结束后，时钟保持结束状态
		animation.setFillAfter(true);
		animation1.setFillAfter(true);
		animation2.setFillAfter(true);
		animation3.setFillAfter(true);
		zhizhen.setAnimation(animation);
		zhizhen1.setAnimation(animation1);
		zhizhen2.setAnimation(animation2);
		zhizhen3.setAnimation(animation3);
		return list1;
	}

	// 选择部门后请求服务器数据
	public void shuaxin() {
		// 使用框架请求网络数据
		RequestParams params = new RequestParams(App.jiekou
				+ "home/targetData");
		// Posts js_request0 as a JSON body, so onActivityResult must fill it before this runs.
		params.setAsJsonContent(true);
		params.setBodyContent(js_request0.toString());
		// xUtils delivers these callbacks on the main thread, which lets Analysis1 touch views
		// directly.
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String responseInfo) {
				Log.i("chenggong", responseInfo.toString());
				// 在这里解析得到的数据
				try {
					Analysis1(responseInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A failed request is only logged, and the gauges keep their previous values.
				Log.i("shibai1", ex.toString());
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	// 打开目标数据页面时默认调用的方法访问
	@SuppressWarnings("unchecked")
	public void getFromServer() {

		// A local body holding only companyId, separate from the field of the same name, so the
		// department body is left untouched. With no dates sent, Analysis takes the range from
		// whatever dateMap the response carries.
		JSONObject js_request0 = new JSONObject();
		int companyId = getActivity().getSharedPreferences("config",
				Context.MODE_PRIVATE).getInt("companyId", 0);
		try {
			js_request0.put("companyId", companyId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 使用框架请求网络数据
		RequestParams params = new RequestParams(App.jiekou
				+ "home/targetData");
		params.setAsJsonContent(true);
		params.setBodyContent(js_request0.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String responseInfo) {
				Log.i("chenggong", responseInfo.toString());
				// 在这里解析得到的数据
				try {
					Analysis(responseInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.i("shibai", ex.toString());
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	// 已选择部门时，按所选时间重新请求服务器获得结果
	@SuppressWarnings("unchecked")
	public void getFromServer1() {
		// 使用框架请求网络数据
		RequestParams params = new RequestParams(App.jiekou
				+ "home/targetData");
		params.setAsJsonContent(true);
		// Sends the field js_request as filled by the popup's confirm button, which adds id only
		// in department scope.
		params.setBodyContent(js_request.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String responseInfo) {
				Log.i("chenggong", responseInfo.toString());
				// 在这里解析得到的数据
				try {
					Analysis1(responseInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.i("shibai1", ex.toString());
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	// 按所选时间请求公司的数据
	public void getFromServer2() {

		// Builds its own local body from companyId and the popup's dates, separate from the field
		// js_request. It reads shijian1 and jiezhi2, so the popup must have bound them first.
		JSONObject js_request = new JSONObject();
		int companyId = getActivity().getSharedPreferences("config",
				Context.MODE_PRIVATE).getInt("companyId", 0);
		try {
			js_request.put("companyId", companyId);
			js_request.put("beginDate", shijian1.getText().toString());
			js_request.put("endDate", jiezhi2.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 使用框架请求网络数据
		RequestParams params = new RequestParams(App.jiekou
				+ "home/targetData");
		params.setAsJsonContent(true);
		params.setBodyContent(js_request.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String responseInfo) {
				Log.i("chenggong", responseInfo.toString());
				// 在这里解析得到的数据
				try {
					// Analysis rewrites the name, the stored dates and the range label from the
					// response.
					Analysis(responseInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.i("shibai1", ex.toString());
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	// 设置窗口背景的透明度
	@SuppressLint("InflateParams")
	public void backgroundAlpha(float bgAlpha) {
		// Dims or restores the whole activity window: 0.7 while the date popup is shown and 1 once
		// it closes.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().setAttributes(lp);
	}

	// 弹出时间选择框
	protected void initPopuptWindow() {
		// 获取自定义布局文件popwin_shijian.xml的视图
		View popupWindow_view = LayoutInflater.from(getActivity()).inflate(
				R.layout.popwin_shijian, null, false);
		// 创建PopupWindow实例,宽度充满,高度自适应
		popWin = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		// 软键盘弹出时调整布局大小
		popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置动画
		popWin.setAnimationStyle(R.style.PopupAnimation);
		popWin.update();
		popWin.setFocusable(true);
		backgroundAlpha(0.7f);
		// Each way the popup closes, either button included, goes through this listener, which
		// sets the window back to full alpha.
		popWin.setOnDismissListener(new poponDismissListener1());

		Button quxiao = (Button) popupWindow_view.findViewById(R.id.quxiao);
		quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWin.dismiss();
			}
		});
		Button queding = (Button) popupWindow_view.findViewById(R.id.queding);
		queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int companyId = getActivity().getSharedPreferences("config",
						Context.MODE_PRIVATE).getInt("companyId", 0);
				try {
					// id is added only when a department has been picked and the scope is
					// department.
					if (id1 != 0) {
						if (id == 1) {
							js_request.put("id", id1);
						}

					}
					js_request.put("companyId", companyId);
					js_request.put("beginDate", shijian1.getText().toString());
					js_request.put("endDate", jiezhi2.getText().toString());
					// Company scope sends its own body through getFromServer2 and lets Analysis
					// set the label. Department scope writes the label here, because Analysis1
					// does not.
					if (id == 2) {
						getFromServer2();// 更具选择的时间请求服务器的信息
					} else {
						String out = shijian1.getText().toString()
								.replaceAll("-", ".");
						String out1 = jiezhi2.getText().toString()
								.replaceAll("-", ".");
						kaishi.setText(out + "~" + out1);
						getFromServer1();// 更具选择的时间请求服务器的信息
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The popup is dismissed even after a JSON error, so the dimming is undone either
				// way.
				popWin.dismiss();
			}
		});
		shijian1 = (TextView) popupWindow_view.findViewById(R.id.shijian1);
		// Both fields start at today. Months below 10 get a leading zero but days do not, so month
		// 3 and day 5 end in "-03-5".
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int moth = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		if (moth < 10) {
			shijian1.setText(year + "-" + "0" + moth + "-" + day);
		} else {
			shijian1.setText(year + "-" + moth + "-" + day);
		}
		RelativeLayout kaishi = (RelativeLayout) popupWindow_view
				.findViewById(R.id.shijian);
		kaishi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				// The dialog opens at today, not at the date already shown in the field.
				DatePickerDialog dialog = new DatePickerDialog(getActivity(),
						new OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// monthOfYear is zero-based, so values 0 to 8 are months 1 to 9
								// and take the leading zero; a value of 9 becomes "10".
								if (monthOfYear < 9) {
									shijian1.setText(year + "-" + "0"
											+ (monthOfYear + 1) + "-" + dayOfMonth);
								} else {
									shijian1.setText(year + "-" + (monthOfYear + 1)
											+ "-" + dayOfMonth);
								}

							}
						}, calendar.get(Calendar.YEAR), calendar
								.get(Calendar.MONTH), calendar
								.get(Calendar.DAY_OF_MONTH));
				dialog.show();

			}
		});
		jiezhi2 = (TextView) popupWindow_view.findViewById(R.id.jiezhi2);
		if (moth < 10) {
			jiezhi2.setText(year + "-" + "0" + moth + "-" + day);
		} else {
			jiezhi2.setText(year + "-" + moth + "-" + day);
		}
		RelativeLayout jiezhi = (RelativeLayout) popupWindow_view
				.findViewById(R.id.jiezhi);
		jiezhi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				DatePickerDialog dialog = new DatePickerDialog(getActivity(),
						new OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// Same zero-based month padding as the start date: monthOfYear 8
								// gives "09".
								if (monthOfYear < 9) {
									jiezhi2.setText(year + "-" + "0"
											+ (monthOfYear + 1) + "-" + dayOfMonth);
								} else {
									jiezhi2.setText(year + "-" + (monthOfYear + 1)
											+ "-" + dayOfMonth);
								}

							}
						}, calendar.get(Calendar.YEAR), calendar
								.get(Calendar.MONTH), calendar
								.get(Calendar.DAY_OF_MONTH));
				dialog.show();
			}
		});
	}

	@Override
	public void setMenuVisibility(boolean menuVisibile) {
		// Shows the root view only while the fragment's menu is marked visible and hides it
		// otherwise. getView is null before onCreateView and after the view is destroyed, hence
		// the check.
		super.setMenuVisibility(menuVisibile);
		if (getView() != null)
			getView().setVisibility(menuVisibile ? View.VISIBLE : View.GONE);
	}

	/**
	 * Undoes the window dimming set when the date popup was opened.
	 */
	class poponDismissListener1 implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	/**
	 * One end of the confirmed range shown in kaishi (0 the start, 1 the end), with its dots
	 * turned back into dashes.
	 */
	private String confirmedDate(int end) {
		// The label must contain "~". The dot is escaped because replaceAll takes a regex, so
		// "a.b~c.d" gives "a-b" for 0 and "c-d" for 1.
		return kaishi.getText().toString().split("~")[end].replaceAll("\\.", "-");
	}
}
