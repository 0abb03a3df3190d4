package api.utl;

/**
 * Two values held side by side; peer() gives the same two values the other way round.
 */
public class Pair<A, B>
{
    public A x;
    public B y;

    public Pair(A x, B y)
    {
        this.x = x;
        this.y = y;
    }

    public Pair<B, A> peer()
    {
        return new Pair<>(y, x);
    }

    @Override
    public String toString()
    {
        return "(" + x + ", " + y + ")";
    }
}
