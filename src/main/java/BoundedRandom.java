/*
 * Random subclass whose nextBounded returns abs(nextInt()) modulo bound.
 */
import java.util.Random;

public final class BoundedRandom extends Random
{
	public final int nextBounded(int bound) 
	{ 
		int value    = Math.abs( nextInt( ) ); 
		int modulo   = ( value / bound ) * bound; 
	
		return value - modulo; 
	} 
}
