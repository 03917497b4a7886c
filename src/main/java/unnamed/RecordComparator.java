package unnamed;

import android.view.View;

import com.google.android.gms.common.api.Scope;

import java.util.Comparator;
import java.util.WeakHashMap;

/**
 * Сравнение записей разных типов; вид сравнения задаётся номером {@code kind}
 */
public final class RecordComparator implements Comparator
{

	/**
	 * Kind 0 compares Scope objects by their field o.
	 */
	public static final RecordComparator DEFAULT = new RecordComparator(0);

	@Override
	public final int compare(Object a, Object b)
	{
		// Every kind from 0 to 28 has its own case, so the default branch is reached only by other
		// values, such as negative ones. Its position among the cases does not change that.
		switch (kind)
		{
			case 28:
				var a1 = (DrawingChild)a;
				var b1 = (DrawingChild)b;
				// Uses < and == instead of subtracting, so large or negative indices cannot
				// overflow.
				return (a1.index == b1.index) ? 0 : ((a1.index < b1.index) ? -1 : 1);

			case 27:
				var a2 = (Node) a;
				var b2 = (Node) b;

				var a2name = a2.getName();
				var b2name = b2.getName();

				// Shorter names sort first: "ab" against "abc" gives -1. Only names of equal
				// length go on to the rules below.
				int ac = (a2name.length() - b2name.length());
				if (ac == 0)
				{
					final var vbaln = "_VBA_PROJECT";
					// Here ac is 0, so this tests a2name for equality with "_VBA_PROJECT". That
					// name goes after any other name of the same length.
					if (ac == a2name.compareTo(vbaln)) return 1;
					if (0 == b2name.compareTo(vbaln)) return -1;

					// Names starting with "__" go after all other names of equal length. Among
					// themselves they are ordered ignoring case.
					if (a2name.startsWith("__") && b2name.startsWith("__")) return a2name.compareToIgnoreCase(b2name);
					if (a2name.startsWith("__")) return 1;
					if (b2name.startsWith("__")) return -1;
					return a2name.compareToIgnoreCase(b2name);
				}

				return ac;

			case 26:
				return ((CurrencyWallet)a).key.compareTo (((CurrencyWallet)b).key);

			case 25:
				return ((CurrencyWallet)a).name.compareTo (((CurrencyWallet)b).name);

			case 24:
				Integer c = ((CurrencyWallet)a).position;
				Integer d = ((CurrencyWallet)b).position;
				// A null position on either side makes the pair compare equal. The order cases
				// below follow the same rule.
				return c != null && d != null ? c.compareTo(d) : 0;

			case 23:
				Integer e = ((CurrencyWallet)a).position;
				Integer f = ((CurrencyWallet)b).position;
				return e != null && f != null ? e.compareTo(f) : 0;

			case 22:
				return ((CurrencyWallet)a).order.compareTo (((CurrencyWallet)b).order);
			case 21:
				return ((CurrencyWallet)a).name.compareTo (((CurrencyWallet)b).name);

			default:
				return ((CurrencyWallet)a).code != null && ((CurrencyWallet)b).code != null
					? ((CurrencyWallet)a).code.compareTo (((CurrencyWallet)b).code) : 1;

			case 0:
				return ((Scope)a).o.compareTo(((Scope)b).o);
			case 1:
				var c2 = ((Field2)a).value();
				var d2 = ((Field2)b).value();
				return c2 < d2 ? -1 : (c2 == d2 ? 0 : 1);

			case 8:
				Integer f2 = ((CurrencyWallet)a).order;
				Integer g2 = ((CurrencyWallet)b).order;
				return f2 != null && g2 != null ? f2.compareTo(g2) : 0;

			case 7:
				Integer h2 = ((CurrencyWallet)a).order;
				Integer i2 = ((CurrencyWallet)b).order;
				return h2 != null && i2 != null ? h2.compareTo(i2) : 0;

			case 6:
				Integer j2 = ((CurrencyWallet)a).order;
				Integer k2 = ((CurrencyWallet)b).order;
				return j2 != null && k2 != null ? j2.compareTo(k2) : 0;

			case 5:
				Integer l2 = ((CurrencyWallet)a).order;
				Integer m2 = ((CurrencyWallet)b).order;
				return l2 != null && m2 != null ? l2.compareTo(m2) : 0;

			case 4:
				Purse n2 = ((PurseEntry)a).purse;
				Purse o2 = ((PurseEntry)b).purse;
				// A missing purse or a null order on either side makes the pair compare equal.
				return n2 != null && o2 != null && n2.order != null && o2.order != null
					? n2.order.compareTo(o2.order) : 0;

			case 3:
				Integer p2 = ((Purse)a).order;
				Integer q2 = ((Purse)b).order;
				return (p2 != null && q2 != null) ? (p2.compareTo(q2)) : 0;

			case 2:
				Integer s2 = ((Purse)a).order;
				Integer t2 = ((Purse)b).order;
				return (s2 != null && t2 != null) ? (s2.compareTo(t2)) : 0;

			case 20:
				View view1 = (View) a;
				View view2 = (View) b;
				// Обращение к полю загружает класс ly0
				WeakHashMap viewMap = ly0.a;
				float za = view1.getZ();
				float zb = view2.getZ();
				// Представления с большим Z идут первыми
				return (za > zb) ? -1 : ((za < zb) ? 1 : 0);
			case 19:
				// The arguments are swapped here, so kind 19 puts the newest timestamp first and
				// kind 18 the oldest first.
				return Long.valueOf(((OperationRecord)b).timestamp).compareTo (((OperationRecord)a).timestamp);

			case 18:
				return Long.valueOf(((OperationRecord)a).timestamp).compareTo (((OperationRecord)b).timestamp);

			case 17:
				Integer a3 = ((CurrencyWallet)a).order;
				Integer b3 = ((CurrencyWallet)b).order;
				return a3 != null && b3 != null ? a3.compareTo(b3) : 0;

			case 16:
				Integer c3 = ((CurrencyWallet)a).order;
				Integer d3 = ((CurrencyWallet)b).order;
				return c3 != null && d3 != null ? c3.compareTo(d3) : 0;

			case 15:
				Integer e3 = ((CurrencyWallet)a).order;
				Integer f3 = ((CurrencyWallet)b).order;
				return e3 != null && f3 != null ? e3.compareTo(f3) : 0;

			case 14:
				Integer g3 = ((CurrencyWallet)a).order;
				Integer h3 = ((CurrencyWallet)b).order;
				return g3 != null && h3 != null ? g3.compareTo(h3) : 0;

			case 13:
				Integer i3 = ((Purse)a).order;
				Integer j3 = ((Purse)b).order;
				return (i3 != null && j3 != null) ? (i3.compareTo(j3)) : 0;

			case 12:
				Integer k3 = ((CurrencyWallet)a).order;
				Integer l3 = ((CurrencyWallet)b).order;
				return k3 != null && l3 != null ? k3.compareTo(l3) : 0;

			case 11:
				Integer m3 = ((CurrencyWallet)a).order;
				Integer n3 = ((CurrencyWallet)b).order;
				return m3 != null && n3 != null ? m3.compareTo(n3) : 0;

			case 10:
				// A null sortOrder counts as 0, so such a group sorts among groups with order 0,
				// not at either end.
				Integer sa = ((Group)a).sortOrder == null ? 0 : ((Group)a).sortOrder;
				Integer sb = ((Group)b).sortOrder == null ? 0 : ((Group)b).sortOrder;
				return sa.compareTo(sb);

			case 9:
				Integer asa = ((CurrencyWallet)a).order;
				Integer asb = ((CurrencyWallet)b).order;
				return asa != null && asb != null ? asa.compareTo(asb) : 0;
		}
	}

	public RecordComparator(int i)
	{
		kind = i;
	}

	public final int kind;
}
