/*
 * Small integer helpers: a digit extractor built on integer powers of ten, and a bounded random
 * integer drawn from one shared Random.
 */
import java.util.Random;

public class MathUtil
{
	static Random random = new Random();

	/** 逐位取出整数对应位数的数字。
	 * @param num 源数字， cbit 取出指定位数，0起。比如 digitAt(1234, 0) = 4。
	 */
	public static int digitAt(int num, byte cbit)
	{
		GameCanvas.debugMessage = "ImageTools.getDigit";
		return (num % (power(10, cbit + 1))) / power(10, cbit);
	}

	/** 得到一个随机整数，值为 [low, high]。low 不小于 high 时返回 0。 */
	public static int randomInt(int low, int high)
	{
		if(low >= high)
		{
			System.out.print("getRnd error = " + low + " " + high);
			return 0;
		  }
		// Masking the sign bit keeps the modulo non-negative; e.g. with low 3 and high 5, the
		// value maps onto 0..2 and then onto 3..5.
		return (random.nextInt() & 0x7FFFFFFF) % (high - low + 1) + low;
	}

	static public int power(int base, int num)
	{
		GameCanvas.debugMessage = "MathTool.power";
		int r = 1;
		for(int i = 0; i < num; i++)
		{
		r = r * base;
	  }
		return r;
	}

}
