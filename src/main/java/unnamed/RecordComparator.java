/*
 * Sorts currency wallets, purses, purse cards, groups and operation records by one of several
 * orders chosen through the kind given to the constructor. compare casts both arguments to the
 * type its kind expects, so a list must be sorted with a kind that matches its element type or the
 * cast throws ClassCastException. Most kinds order by position.
 */
package unnamed;

import android.view.View;

import java.util.Comparator;
import java.util.WeakHashMap;

/**
 * Сравнение записей разных типов; вид сравнения задаётся номером {@code kind}
 */
public final class RecordComparator implements Comparator
{


	@Override
	public final int compare(Object a, Object b)
	{
		// Case order has no effect: kinds 0, 1, 20 and any value above 26 or below 0 fall to
		// default, which sits mid-switch but runs only when no case matches.
		switch (kind)
		{
			case 26:
				// A missing currency id counts as 0, so null against 5 compares 0 with 5 and
				// returns a negative value.
				return Integer.compare(((CurrencyWallet)a).currencyId == null ? 0 : ((CurrencyWallet)a).currencyId,
						((CurrencyWallet)b).currencyId == null ? 0 : ((CurrencyWallet)b).currencyId);

			case 25:
				return ((CurrencyWallet)a).title.compareTo (((CurrencyWallet)b).title);

			case 24:
				Integer c = ((CurrencyWallet)a).position;
				Integer d = ((CurrencyWallet)b).position;
				// When either position is null the pair counts as equal and keeps the order the
				// sort leaves it in; most position cases below follow the same null rule.
				return c != null && d != null ? c.compareTo(d) : 0;

			case 23:
				Integer e = ((CurrencyWallet)a).purseId;
				Integer f = ((CurrencyWallet)b).purseId;
				return e != null && f != null ? e.compareTo(f) : 0;

			case 22:
				return ((CurrencyWallet)a).position.compareTo (((CurrencyWallet)b).position);
			case 21:
				return ((CurrencyWallet)a).title.compareTo (((CurrencyWallet)b).title);

			default:
				// Two present codes compare as strings; otherwise Boolean.compare puts a record
				// with a code (false) before one without (true), and two missing codes are equal.
				return ((CurrencyWallet)a).code != null && ((CurrencyWallet)b).code != null
					? ((CurrencyWallet)a).code.compareTo (((CurrencyWallet)b).code)
					: Boolean.compare(((CurrencyWallet)a).code == null, ((CurrencyWallet)b).code == null);

			case 8:
				Integer f2 = ((CurrencyWallet)a).position;
				Integer g2 = ((CurrencyWallet)b).position;
				return f2 != null && g2 != null ? f2.compareTo(g2) : 0;

			case 7:
				Integer h2 = ((CurrencyWallet)a).position;
				Integer i2 = ((CurrencyWallet)b).position;
				return h2 != null && i2 != null ? h2.compareTo(i2) : 0;

			case 6:
				Integer j2 = ((CurrencyWallet)a).position;
				Integer k2 = ((CurrencyWallet)b).position;
				return j2 != null && k2 != null ? j2.compareTo(k2) : 0;

			case 5:
				Integer l2 = ((CurrencyWallet)a).position;
				Integer m2 = ((CurrencyWallet)b).position;
				return l2 != null && m2 != null ? l2.compareTo(m2) : 0;

			case 4:
				Purse n2 = ((PurseCardView)a).purse;
				Purse o2 = ((PurseCardView)b).purse;
				// Cards follow the positions of their purses; a card without a purse equals any
				// other card.
				return n2 != null && o2 != null ? Integer.compare(n2.position, o2.position) : 0;

			case 3:
				Integer p2 = ((Purse)a).position;
				Integer q2 = ((Purse)b).position;
				return (p2 != null && q2 != null) ? (p2.compareTo(q2)) : 0;

			case 2:
				Integer s2 = ((Purse)a).position;
				Integer t2 = ((Purse)b).position;
				return (s2 != null && t2 != null) ? (s2.compareTo(t2)) : 0;

			case 19:
				// The arguments are swapped here, giving newest date first; kind 18 below keeps
				// them in order for oldest first.
				return Long.valueOf(((OperationRecord)b).date).compareTo (((OperationRecord)a).date);

			case 18:
				return Long.valueOf(((OperationRecord)a).date).compareTo (((OperationRecord)b).date);

			case 17:
				Integer a3 = ((CurrencyWallet)a).position;
				Integer b3 = ((CurrencyWallet)b).position;
				return a3 != null && b3 != null ? a3.compareTo(b3) : 0;

			case 16:
				Integer c3 = ((CurrencyWallet)a).position;
				Integer d3 = ((CurrencyWallet)b).position;
				return c3 != null && d3 != null ? c3.compareTo(d3) : 0;

			case 15:
				Integer e3 = ((CurrencyWallet)a).position;
				Integer f3 = ((CurrencyWallet)b).position;
				return e3 != null && f3 != null ? e3.compareTo(f3) : 0;

			case 14:
				Integer g3 = ((CurrencyWallet)a).position;
				Integer h3 = ((CurrencyWallet)b).position;
				return g3 != null && h3 != null ? g3.compareTo(h3) : 0;

			case 13:
				Integer i3 = ((Purse)a).position;
				Integer j3 = ((Purse)b).position;
				return (i3 != null && j3 != null) ? (i3.compareTo(j3)) : 0;

			case 12:
				Integer k3 = ((CurrencyWallet)a).position;
				Integer l3 = ((CurrencyWallet)b).position;
				return k3 != null && l3 != null ? k3.compareTo(l3) : 0;

			case 11:
				Integer m3 = ((CurrencyWallet)a).position;
				Integer n3 = ((CurrencyWallet)b).position;
				return m3 != null && n3 != null ? m3.compareTo(n3) : 0;

			case 10:
				// Unlike the other position kinds, a null group position sorts as 0, so null
				// against 3 compares 0 with 3 and gives a negative result.
				Integer sa = ((Group)a).position == null ? 0 : ((Group)a).position;
				Integer sb = ((Group)b).position == null ? 0 : ((Group)b).position;
				return sa.compareTo(sb);

			case 9:
				Integer asa = ((CurrencyWallet)a).position;
				Integer asb = ((CurrencyWallet)b).position;
				return asa != null && asb != null ? asa.compareTo(asb) : 0;
		}
	}

	/**
	 * Stores the order number that compare switches on; the field is final, so one comparator
	 * always sorts the same way.
	 */
	public RecordComparator(int i)
	{
		kind = i;
	}

	public final int kind;
}
