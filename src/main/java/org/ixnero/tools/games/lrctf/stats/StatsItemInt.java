package org.ixnero.tools.games.lrctf.stats;

/**
 * This class is for tracking a number of integers that we're used to add up.
 * You get count of numbers added this way, the sum, arithmetic and geometrical
 * mean values (geometric is a bit tricky sometimes, but works).
 *
 */
public class StatsItemInt extends StatsItemNumberBase
{
public final int getType()
	{
	return TYPE_INTEGER;
	}


public boolean isContainer()
	{
	return false;
	}


/**
 * minimum value received so far.
 * set to Integer.MAX_VALUE initially so it will definitely hold the first real number.
 */
private int min=Integer.MAX_VALUE;
/**
 * maximum value received so far.
 * set to Integer.MIN_VALUE initially so it will definitely hold the first real number.
 */
private int max=Integer.MIN_VALUE;
/**
 * the total product of all values received so far.
 * used for geometrical mean. Initially set to 1 for obvious reasons.
 * will most likely result in overflows.
 */
private double produkt=1.0;


public void update(final int newValue)
	{
	// summe is a long, so the sum of many ints can go far beyond int range.
	summe+=newValue;
	// Once produkt is 0 it stays 0, so a single zero or negative value makes the geometric mean
	// NaN for good.
	if (produkt!=0.0)
		{
		if (newValue>0)
			{
			produkt*=newValue;
			}
		else
			{
			// a non-positive value leaves the geometric mean undefined.
			produkt=0.0D;
			}
		}
	// Before any update, min stays Integer.MAX_VALUE and max stays Integer.MIN_VALUE.
	if (min>newValue)
		{
		min=newValue;
		}
	if (max<newValue)
		{
		max=newValue;
		}
	count++;
	}


public int getMinimum()
	{
	return min;
	}


public int getMaximum()
	{
	return max;
	}


/**
 * The count-th root of the product: values 2 and 8 give pow(16, 1/2) = 4. Gives NaN once any
 * non-positive value has been seen.
 */
public double getGeometricMean()
	{
	if (produkt==0.0)
		{
		return Double.NaN;
		}
	double res=Math.pow(produkt,1.0/count);
	return res;
	}


public String toDebugString()
	{
	StringBuffer sb=new StringBuffer();
	sb.append(count);
	sb.append(" Einträge,\tSumme= ");
	sb.append(summe);
	sb.append(",\teinfacher Mittelwert: ");
	sb.append(getArithmeticMean());
	sb.append(",\tMinimum: ");
	sb.append(getMinimum());
	sb.append(",\tMaximum: ");
	sb.append(getMaximum());
	return sb.toString();
	}


}
