/*
 * Tests the z3 solver plug-in along the path a host takes. ServiceLoader finds the SolverService
 * providers, and the one named z3 hands out a solver. The solver lists and resolves the symbols of
 * guards and creates contexts, which are extended with and or andNot and then asked sat. The
 * helpers run the whole lookup again on each call, so every check starts from a fresh solver and
 * an empty context, and no state carries over between assertions.
 */
package de.cylazo.rvtool.z3support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import de.cylazo.isp.rvtool.rvlib.automatons.DataMealy;
import de.cylazo.isp.rvtool.rvlib.automatons.SolverService;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.ServiceLoader;
import java.util.stream.Collectors;

/** Goes through the plug-in as the host does: the service named z3, its solver and contexts. */
class Z3SolverServiceTest {
	/**
	 * The free integer variable that assertIs and most tests constrain; its symbol type is Void
	 * because contexts only take expressions whose symbols are already resolved.
	 */
	private static final SMTIntVariable<Void> X = new SMTIntVariable<>("x");

	/**
	 * Instantiates each SolverService provider and keeps those named exactly z3; if there are
	 * none, the list is empty and solver() fails with an IndexOutOfBoundsException on get(0).
	 */
	private static List<SolverService> z3Services() {
		return ServiceLoader.load(SolverService.class).stream().map(ServiceLoader.Provider::get)
				.filter(service -> service.getName().equals("z3")).collect(Collectors.toList());
	}

	/**
	 * The unchecked cast fixes the wildcard constraint type of getSolver to SMTBoolExpr<Void>, so
	 * both resolved guards and hand-built Void constraints can go into contexts.
	 */
	@SuppressWarnings("unchecked")
	private static DataMealy.Solver<SMTBoolExpr<String>, String, SMTBoolExpr<Void>, SMTExpr<Void>> solver() {
		return (DataMealy.Solver<SMTBoolExpr<String>, String, SMTBoolExpr<Void>, SMTExpr<Void>>) z3Services().get(0).<String>getSolver();
	}

	private static boolean sat(SMTBoolExpr<Void> constraint) {
		return solver().create().and(constraint).sat();
	}

	private static <S> SMTInt<S> integer(long value) {
		return new SMTInt<>(value);
	}

	/** x = term is sat, and x = term and not x = expected is not. */
	private static void assertIs(long expected, SMTArithExpr<Void> term) {
		var context = solver().create().and(new SMTEq<>(X, term));
		assertTrue(context.sat());
		// With x = term fixing x, excluding expected is unsat only when term evaluates to
		// expected: for 7 div 2, x = 3 is the only model, so x = 3 and not x = 3 has none.
		assertFalse(context.andNot(new SMTEq<>(X, integer(expected))).sat());
	}

	@Test
	void serviceLoaderFindsOneZ3ServiceWithItsTheories() {
		assertEquals(1, z3Services().size());
		// Set equality ignores order but fails on any extra or missing theory name.
		assertEquals(ImmutableSet.of("int", "real", "linear_int", "linear_real", "eq_int"), z3Services().get(0).getTheories());
	}

	@Test
	void symbolsNestedInTermsAreListedAndResolvedInTheirPlace() {
		var solver = solver();
		// The symbols sit inside an existential, a boolean ite condition and an arithmetic ite
		// condition, so symbol lookup must descend through each of these operand kinds.
		SMTBoolExpr<String> guard = new SMTAnd<>(ImmutableList.of(
				new SMTIntExists<>("y", new SMTAnd<>(ImmutableList.of(new SMTGt<>(new SMTIntVariable<>("y"), integer(0)), new SMTBoolSymbol<>("a")))),
				new SMTBoolIte<>(new SMTBoolSymbol<>("b"), new SMTBool<>(true), new SMTBool<>(false)),
				new SMTEq<>(new SMTArithIte<>(new SMTBoolSymbol<>("c"), integer(1), integer(0)), integer(0))));

		// y is bound by the quantifier rather than being a symbol, so it is not listed.
		assertEquals(ImmutableSet.of("a", "b", "c"), solver.getSymbols(guard));
		// a has no value and stays a symbol, which reads as true
		assertTrue(sat(solver.resolveSymbols(guard, ImmutableMap.of("b", new SMTBool<>(true), "c", new SMTBool<>(false)))));
		// With c true, the ite gives 1, and 1 = 0 is false.
		assertFalse(sat(solver.resolveSymbols(guard, ImmutableMap.of("b", new SMTBool<>(true), "c", new SMTBool<>(true)))));
		// With a false, the existential body is false for every y.
		assertFalse(sat(solver.resolveSymbols(guard, ImmutableMap.of("a", new SMTBool<>(false), "b", new SMTBool<>(true), "c", new SMTBool<>(false)))));
	}

	@Test
	void arithmeticAndComparisonsGiveTheRightAnswers() {
		// Each term pins one value: 2 + 3 * 4 = 14, 7 div 2 = 3, 7 rem 3 = 1, the negative of 5 is
		// -5, and 2 comes from the else branch because 1 > 2 is false.
		assertIs(14, new SMTAdd<>(ImmutableList.of(integer(2), new SMTMul<>(ImmutableList.of(integer(3), integer(4))))));
		assertIs(3, new SMTDiv<>(integer(7), integer(2)));
		assertIs(1, new SMTRem<>(integer(7), integer(3)));
		assertIs(-5, new SMTUMinus<>(integer(5)));
		assertIs(2, new SMTArithIte<>(new SMTGt<>(integer(1), integer(2)), integer(1), integer(2)));

		// x >= 3 and x <= 3 leave only x = 3.
		var three = solver().create().and(new SMTGe<>(X, integer(3))).and(new SMTLe<>(X, integer(3)));
		assertFalse(three.andNot(new SMTEq<>(X, integer(3))).sat());

		var r = new SMTRealVariable<Void>("r");
		// The real quotient 1 / 4 must equal 0.25 exactly, whereas integer division of 1 by 4
		// would give 0.
		assertFalse(solver().create().and(new SMTEq<>(r, new SMTDiv<>(new SMTReal<>(1), new SMTReal<>(4))))
				.andNot(new SMTEq<>(r, new SMTReal<>(0.25))).sat());
	}

	@Test
	void contextsSharingAPrefixEachKeepTheirOwnAnswer() {
		var solver = solver();
		var above5 = solver.create().and(new SMTGt<>(X, integer(5)));
		// below3 and below10 both extend above5; the later queries check that asking one of them
		// changes neither its sibling nor the shared prefix.
		var below3 = above5.and(new SMTLt<>(X, integer(3)));
		var below10 = above5.and(new SMTLt<>(X, integer(10)));

		assertFalse(below3.sat());
		assertTrue(below10.sat());
		assertFalse(below3.sat());
		assertTrue(above5.sat());
		// Over the integers, 5 < x < 10 together with x > 9 has no solution.
		assertFalse(below10.and(new SMTGt<>(X, integer(9))).sat());
	}

	@Test
	void quantifiersAndObjectIds() {
		var y = new SMTIntVariable<Void>("y");
		var r = new SMTRealVariable<Void>("r");
		assertTrue(sat(new SMTBoolExists<>("p", new SMTBoolVariable<>("p"))));
		assertFalse(sat(new SMTBoolForall<>("p", new SMTBoolVariable<>("p"))));
		// No integer lies strictly between 0 and 1, while the real 0.5 does.
		assertFalse(sat(new SMTIntExists<>("y", new SMTAnd<>(ImmutableList.of(new SMTGt<>(y, integer(0)), new SMTLt<>(y, integer(1)))))));
		assertTrue(sat(new SMTRealExists<>("r", new SMTAnd<>(ImmutableList.of(new SMTGt<>(r, integer(0)), new SMTLt<>(r, integer(1)))))));
		// For any x there is some y that is not greater than x, so the universal claim is false.
		assertFalse(sat(new SMTIntForall<>("y", new SMTGt<>(y, X))));
		assertFalse(sat(new SMTRealForall<>("r", new SMTGt<>(r, X))));

		Object a = new Object();
		Object b = new Object();
		assertFalse(solver().create().andNot(new SMTEq<>(new SMTId<>(a), new SMTId<>(a))).sat());
		// Two distinct objects must give distinct ids.
		assertFalse(sat(new SMTEq<>(new SMTId<>(a), new SMTId<>(b))));
		SMTBoolExpr<Void> isA = new SMTEq<>(new SMTIdVariable<>("o"), new SMTId<>(a));
		// The id quantifiers are not boolean expressions, so they are compared with true. The
		// existential holds with o = a, and the universal is false only if the id sort has values
		// other than a.
		assertTrue(sat(new SMTEq<>(new SMTIdExists<>("o", isA), new SMTBool<>(true))));
		assertFalse(sat(new SMTEq<>(new SMTIdForall<>("o", isA), new SMTBool<>(true))));
	}

	@Test
	void solverAndContextAnswerAfterSerialization() throws Exception {
		var solver = solver();
		var above5 = solver.create().and(new SMTGt<>(X, integer(5)));
		assertTrue(above5.sat());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Writing the solver and the context into one stream lets Java serialization restore any
		// references they share as a single object graph.
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(solver);
			out.writeObject(above5);
		}
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		@SuppressWarnings("unchecked")
		Z3Solver<String> read = (Z3Solver<String>) in.readObject();
		@SuppressWarnings("unchecked")
		var readAbove5 = (DataMealy.SolverContext<SMTBoolExpr<Void>>) in.readObject();

		// The read context keeps x > 5, so adding x < 5 is unsat; the next assertion shows that
		// this extension left the read context itself unchanged.
		assertFalse(readAbove5.and(new SMTLt<>(X, integer(5))).sat());
		assertTrue(readAbove5.sat());
		// A context newly created by the read solver does not inherit x > 5.
		assertTrue(read.create().and(new SMTLt<>(X, integer(5))).sat());
	}

	@Test
	void untranslatedExpressionTypesEndInNotImplemented() {
		SMTArithExpr<Void> arith = new SMTArithExpr<Void>() {};
		// Anonymous subclasses have no translation; in the Gt and Eq cases they sit under a known
		// operator, so the Error has to come from the nested translation.
		for (SMTBoolExpr<Void> constraint : List.<SMTBoolExpr<Void>>of(new SMTBoolExpr<Void>() {}, new SMTGt<>(arith, arith),
				new SMTEq<>(new SMTExpr<Void>() {}, integer(0)))) {
			assertEquals("Not implemented.", assertThrows(Error.class, () -> sat(constraint)).getMessage());
		}
		// after a failed translation the same solver still answers right
		var above5 = solver().create().and(new SMTGt<>(X, integer(5)));
		assertTrue(above5.sat());
		// assertThrows covers the whole chain, so the Error may come from either and or from sat.
		assertThrows(Error.class, () -> above5.and(new SMTLt<>(X, integer(3))).and(new SMTBoolExpr<Void>() {}).sat());
		// above5 is then extended a different way and must still be sat, for example with x = 6.
		assertTrue(above5.and(new SMTLt<>(X, integer(10))).sat());
	}
}
