/*
 * Unchecked exception whose message always reports that no loci effect was found.
 */
package zju.bcl.exp;

@SuppressWarnings("serial")
public class NoneLociEffectException extends RuntimeException {
	public NoneLociEffectException() {
		
	}

	@Override
	public String getMessage() {
		return "Loci effect was not found.";
	}

}
