/*
 * Checks that CameraUtils and PhotoPicker turn their arguments into calls on TakePhoto, using a
 * fake that records each call as a line of text. It also checks that EasyRecyclerView, attached to
 * a PullLoadMoreRecyclerView, first shows an empty-state row, then refreshes, loads a further page
 * and forwards row clicks. The listener reports these events together with the list's page index
 * at the time.
 */
package com.galnelia.autils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBinderMapperImpl;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braroria.cvr.R;
import com.galnelia.autils.picker.PhotoPicker;
import com.galnelia.autils.recyclerview.EasyRecyclerView;
import com.galnelia.autils.recyclerview.OnRecyclerViewListener;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoAndListTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The caller's TakePhoto, which records what it is asked to do. */
	private static class RecordingTakePhoto implements TakePhoto {
		/**
		 * Each call appends one line, and the test compares the whole list in order.
		 */
		final List<String> calls = new ArrayList<>();

		public void onPickFromGallery() {
			calls.add("gallery");
		}

		public void onPickFromCapture(Uri uri) {
			calls.add("capture " + uri.getPath());
		}

		public void onPickFromCaptureWithCrop(Uri uri, CropOptions o) {
			// A crop is recorded by its aspect, its output size and whether the crop is done by
			// the library itself.
			calls.add("crop " + uri.getPath() + " " + o.getAspectX() + ":" + o.getAspectY() + " "
					+ o.getOutputX() + "x" + o.getOutputY() + " " + o.isWithOwnCrop());
		}

		public void onEnableCompress(CompressConfig c, boolean showDialog) {
			calls.add("compress " + c.getMaxSize() + " " + c.getMaxPixel());
		}
	}

	@Test
	public void cameraAndPickerHandTheirPhotoToTakePhoto() {
		RecordingTakePhoto takePhoto = new RecordingTakePhoto();
		String photo = tmp.getRoot() + "/new/dir/p.jpg";
		// The parent directories new/dir do not exist beforehand and are created by the call. It
		// records a compress line with 51200 and 800, then the capture.
		CameraUtils.captureWithCompress(takePhoto, photo);
		assertTrue(new File(tmp.getRoot(), "new/dir").isDirectory());
		// The size argument 100 is recorded as 102400, which is 100 times 1024, with 1024 as the
		// pixel limit. No output size is set, so the crop shows 0x0.
		CameraUtils.captureWithCropAndCompress(takePhoto, photo, 4, 3, 100, 1024);
		// On this path the crop sizes 300 and 400 reach the output size.
		PhotoPicker.pickWithCrop(takePhoto, photo, 3, 4, 300, 400);
		PhotoPicker.pick(takePhoto);
		// A bare file name with no directory records nothing, so neither this call nor the next
		// appears in the expected list.
		CameraUtils.capture(takePhoto, "bare.jpg");
		PhotoPicker.pickWithCrop(takePhoto, "bare.jpg");
		assertEquals(Arrays.asList("compress 51200 800", "capture " + photo, "compress 102400 1024",
				"crop " + photo + " 4:3 0x0 true", "crop " + photo + " 3:4 300x400 true", "gallery"), takePhoto.calls);
	}

	@Test
	public void listShowsEmptyRowRefreshesLoadsMoreAndClicks() {
		AppUtils.initialize(RuntimeEnvironment.getApplication());
		// Reuses the AppCompat-themed activity from UiHelpersTest.
		AppCompatActivity activity = UiHelpersTest.appCompatActivity();
		PullLoadMoreRecyclerView view = new PullLoadMoreRecyclerView(activity, null);
		view.setId(View.generateViewId());
		// The fixed height of 400 means that scrolling by 2000 reaches the end of the list.
		activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
		EasyRecyclerView<String> list = new EasyRecyclerView<>(activity, view.getId(), R.layout.activity_reader,
				DataBinderMapperImpl.ITEM);
		List<String> events = new ArrayList<>();
		list.setOnRecyclerViewListener(new OnRecyclerViewListener() {
			public void onClick(View v) {
				// The clicked button's grandparent carries the tag, which is 0 for the first row.
				events.add("click " + ((View) v.getParent().getParent()).getTag());
			}

			public void onLongClick(View v) {
				events.add("long click");
			}

			public void onRefresh() {
				events.add("refresh " + list.getPageIndex());
			}

			public void onLoadMore() {
				events.add("more " + list.getPageIndex());
			}
		});
		// Lays out the list so that the empty-state row exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) view.getChildAt(0);
		// The RecyclerView is the last child of the swipe layout.
		RecyclerView recycler = (RecyclerView) swipe.getChildAt(swipe.getChildCount() - 1);
		assertEquals("暂无数据", ((TextView) recycler.getChildAt(0)).getText().toString());

		// Calls the swipe layout's private listener, as a pull gesture would, so onRefresh records
		// page 0.
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
		// refreshCompleted supplies the first page.
		list.refreshCompleted(Arrays.asList("一", "二", "三"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("一", ((TextView) recycler.getChildAt(0).findViewById(R.id.textViewVersion)).getText().toString());

		// Scrolling to the end triggers load more, which records page 1.
		recycler.scrollBy(0, 2000);
		list.loadMoreCompleted(Arrays.asList("四"));
		// A null page adds nothing and shows the no-more-data toast, so the count stays at 4.
		list.loadMoreCompleted(null);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(4, list.getItems().size());

		// Scrolls back so that the first row is child 0 again.
		list.scrollToTop();
		shadowOf(Looper.getMainLooper()).idle();
		recycler.getChildAt(0).findViewById(R.id.buttonSure).performClick();
		assertEquals(Arrays.asList("refresh 0", "more 1", "click 0"), events);
	}
}
