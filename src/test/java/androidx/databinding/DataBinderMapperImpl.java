/*
 * Gives the data-binding runtime a binding for one layout. getDataBinder wraps a view of
 * activity_reader in RowBinding, which writes its item variable into textViewVersion whenever the
 * runtime rebinds. Every other layout, every view array and every tag gets null or 0.
 */
package androidx.databinding;

import android.view.View;
import android.widget.TextView;

import com.braroria.cvr.R;

/**
 * What a caller's data-binding build generates, for the tests' item layout (activity_reader as a
 * list row): a binding whose variable 1 is the row's text, shown in textViewVersion.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
	public static final int ITEM = 1;

	public static class RowBinding extends ViewDataBinding {
		private Object item;
		private boolean dirty;

		/**
		 * The 0 passed to ViewDataBinding is the count of observed local fields. There are none,
		 * which is why onFieldChange always returns false.
		 */
		RowBinding(DataBindingComponent component, View root) {
			super(component, root, 0);
		}

		@Override
		public boolean setVariable(int variableId, Object value) {
			if (variableId != ITEM) {
				return false;
			}
			// Setting the item marks the binding dirty and asks for a rebind, so the text changes
			// on the next binding pass, not at once.
			item = value;
			dirty = true;
			requestRebind();
			return true;
		}

		@Override
		protected void executeBindings() {
			// String.valueOf turns a null item into the text null.
			dirty = false;
			((TextView) getRoot().findViewById(R.id.textViewVersion)).setText(String.valueOf(item));
		}

		@Override
		public boolean hasPendingBindings() {
			return dirty;
		}

		@Override
		public void invalidateAll() {
			dirty = true;
			requestRebind();
		}

		@Override
		protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
			return false;
		}
	}

	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
		return layoutId == R.layout.activity_reader ? new RowBinding(component, view) : null;
	}

	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
		return null;
	}

	@Override
	public int getLayoutId(String tag) {
		return 0;
	}

	@Override
	public String convertBrIdToString(int id) {
		// Maps the variable id back to its name, item, for the runtime.
		return id == ITEM ? "item" : null;
	}
}
