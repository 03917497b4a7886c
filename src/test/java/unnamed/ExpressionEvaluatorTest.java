/*
 * Checks evaluate2 on calculator text: operator precedence, brackets, decimals, division and
 * left-to-right subtraction, and that an unbalanced bracket throws EvalException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The calculator's expression text is really evaluated. */
public class ExpressionEvaluatorTest {

    @Test
    public void evaluatesCalculatorExpressions() {
        ExpressionEvaluator evaluator = new ExpressionEvaluator();
        assertEquals(14d, evaluator.evaluate2("2+3*4"), 1e-9);
        assertEquals(20d, evaluator.evaluate2("(2+3)*4"), 1e-9);
        assertEquals(1.25d, evaluator.evaluate2("1.5-0.25"), 1e-9);
        assertEquals(2.5d, evaluator.evaluate2("10/4"), 1e-9);
        // 7-2-1 is (7-2)-1 = 4; grouping from the right would give 6.
        assertEquals(4d, evaluator.evaluate2("7-2-1"), 1e-9);
        // Only EvalException passes; any other exception fails the test.
        try {
            evaluator.evaluate2("3*(2");
            fail("unbalanced bracket accepted");
        } catch (EvalException expected) {
        }
    }
}
