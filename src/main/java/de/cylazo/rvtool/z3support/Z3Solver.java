/*
 * Translates the library's SMT expression trees into Z3 expressions and answers satisfiability
 * queries for DataMealy through one shared, lazily created Z3 context and solver. Each query
 * context is an immutable list of constraints that and and andNot extend by one element, so
 * sibling contexts share their prefix objects. Before each check, getSolver brings the solver's
 * push/pop stack in line with the requested list: it pops the part that differs and pushes the
 * rest, one constraint per scope. Object identifiers inside formulas become integer constants
 * through a weak two-way map, so equality of objects turns into equality of integers. All Z3 state
 * is transient and rebuilt on first use after deserialization.
 */
package de.cylazo.rvtool.z3support;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.MapMaker;
import com.microsoft.z3.ArithExpr;
import com.microsoft.z3.BoolExpr;
import com.microsoft.z3.Context;
import com.microsoft.z3.Expr;
import com.microsoft.z3.IntExpr;
import com.microsoft.z3.Pattern;
import com.microsoft.z3.Status;
import com.microsoft.z3.Z3Exception;

import de.cylazo.isp.rvtool.rvlib.automatons.DataMealy;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTAdd;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTAnd;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTArithExpr;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTArithIte;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTBool;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTBoolExists;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTBoolExpr;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTBoolForall;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTBoolIte;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTBoolSymbol;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTBoolVariable;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTDiv;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTEq;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTExpr;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTGe;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTGt;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTId;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTIdExists;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTIdForall;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTIdVariable;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTInt;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTIntExists;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTIntForall;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTIntVariable;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTLe;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTLt;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTMul;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTNot;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTOr;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTReal;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTRealExists;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTRealForall;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTRealVariable;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTRem;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTUMinus;

import java.io.Serializable;
import java.util.Map;

public class Z3Solver<S> implements DataMealy.Solver<SMTBoolExpr<S>,S,SMTBoolExpr<Void>,SMTExpr<Void>>, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Created on the first getSolver call; holds one push scope per element of formula.
	 */
	private transient com.microsoft.z3.Solver solver;
	private transient Context context;
	/**
	 * The constraint list currently asserted on solver, element i living in scope i+1; getSolver
	 * compares its elements by reference.
	 */
	private transient ImmutableList<SMTExpr<Void>> formula;
	
	/**
	 * Weak keys make Guava compare keys by identity, so two equal but distinct objects get
	 * separate ids.
	 */
	private transient Map<Object, Long> obj2id;
	/**
	 * Reverse map, used here only to detect ids that are taken; a weakly held value drops out once
	 * its object is collected, which frees its id.
	 */
	private transient Map<Long, Object> id2obj;
	
	/**
	 * Returns a stable id for obj while it stays reachable. The low 32 bits hold the hash code
	 * and, on a clash, a counter goes into the high bits. Example: hash 0x1234 already taken gives
	 * 0x1_00001234, and if that is taken too, 0x2_00001234. A negative hash such as -1 becomes
	 * 0xFFFFFFFF, so the base id is never negative.
	 */
	private long getID(Object obj)	{
		// The maps are built lazily because transient fields are null after deserialization, so
		// ids are not carried across it.
		if (obj2id == null) {
			obj2id = new MapMaker().weakKeys().makeMap();
			id2obj = new MapMaker().weakValues().makeMap();
		}
		
		Long id = obj2id.get(obj);
		
		if (id == null) {
			// keep the hash in the low 32 bits so the counter in the high bits can disambiguate
			long baseid = obj.hashCode() & 0xFFFFFFFFL;
			long newid = baseid;
			
			{
				long i = 1;
				
				while (id2obj.containsKey(newid)) {
					newid = baseid | (i << 32);
					i++;
				}
			}
			
			id = newid;
			obj2id.put(obj, id);
			id2obj.put(id, obj);
		}
		
		return id;
	}
	
	/**
	 * Lazily creates the single Z3 context used by every translation method and by the solver.
	 */
	private Context getContext() throws Z3Exception {
		if (context == null) {
			context = new Context();
		}
		
		return context;
	}
	
	/**
	 * Brings the Z3 solver's assertion stack in line with newFormula and returns it. Example: with
	 * [a,b,c] asserted and [a,b,d] requested, the common prefix has length 2, so c is popped and d
	 * pushed; requesting [a] instead pops twice and pushes nothing.
	 */
	private com.microsoft.z3.Solver getSolver(ImmutableList<SMTExpr<Void>> newFormula) throws Z3Exception {
		// A fresh solver has no scopes, so formula restarts empty to match it.
		if (solver == null) {
			solver = getContext().mkSolver();
			formula = ImmutableList.of();
		}
		
		int i;
		
		// length of the common prefix of the asserted and the requested formula
		for (i = 0; i < newFormula.size() && i < formula.size(); i++) {
			// Reference comparison, not equals: contexts derived from the same parent share
			// element objects, so their common prefix is found without a deep comparison.
			if (formula.get(i) != newFormula.get(i)) {
				break;
			}
		}
		
		// Pops one scope for each asserted element past the common prefix, leaving only the prefix
		// on the solver.
		for (int j = formula.size(); i < j; j--) {
			solver.pop();
		}
		// Recorded right after the pops so that formula matches the scopes that exist even if the
		// first translation below throws.
		formula = newFormula.subList(0, i);
		
		// Translate before the push, so a translation that throws leaves formula in step with
		// the solver.
		for (int j = i; j < newFormula.size(); j++) {
			BoolExpr expr = (BoolExpr) toExpr(newFormula.get(j));
			solver.push();
			solver.add(expr);
			formula = newFormula.subList(0, j + 1);
		}
		
		// After the loop every element is asserted, so the whole requested list is recorded.
		formula = newFormula;
		
		return solver;
	}
	
	/**
	 * Delegates to the expression itself; no Z3 state is touched.
	 */
	@Override
	public ImmutableSet<S> getSymbols(SMTBoolExpr<S> formula) {
		return formula.getSymbols();
	}
	
	@Override
	public SMTBoolExpr<Void> resolveSymbols(SMTBoolExpr<S> formula, ImmutableMap<S,SMTExpr<Void>> symbols2values) {
		return formula.resolveSymbols(symbols2values);
	}
	
	/**
	 * Root context with no constraints; every query context descends from one of these and shares
	 * this solver's Z3 state.
	 */
	@Override
	public DataMealy.SolverContext<SMTBoolExpr<Void>> create() {
		return new Z3Context(ImmutableList.of());
	}
	
	/**
	 * Immutable query context; as an inner class it reaches the enclosing solver's Z3 state, and
	 * serializing it also serializes that enclosing solver.
	 */
	private class Z3Context implements DataMealy.SolverContext<SMTBoolExpr<Void>>, Serializable {
		private static final long serialVersionUID = 1L;
		
		private final ImmutableList<SMTExpr<Void>> formula;
		
		private Z3Context(ImmutableList<SMTExpr<Void>> formula) {
			this.formula = formula;
		}
		
		@Override
		public DataMealy.SolverContext<SMTBoolExpr<Void>> and(SMTBoolExpr<Void> constraint) {
			// Builds a new list instead of changing this one, so the parent context stays valid
			// and its elements keep their identity for prefix matching.
			return new Z3Context(ImmutableList.<SMTExpr<Void>>builder().addAll(formula).add(constraint).build());
		}
		
		@Override
		public DataMealy.SolverContext<SMTBoolExpr<Void>> andNot(SMTBoolExpr<Void> constraint) {
			// The negation is a fresh SMTNot node on each call, so two andNot calls with the same
			// constraint do not share a solver scope.
			return new Z3Context(ImmutableList.<SMTExpr<Void>>builder().addAll(formula).add(new SMTNot<Void>(constraint)).build());
		}
		
		/**
		 * Rebuilds the solver stack for this context's list, then checks it.
		 */
		@Override
		public boolean sat() {
			try {
				com.microsoft.z3.Solver solver = getSolver(formula);
				
				Status status = solver.check();
				
				if (Status.SATISFIABLE.equals(status)) {
					return true;
				} else if (Status.UNSATISFIABLE.equals(status)) {
					return false;
				} else {
					// Any status other than SATISFIABLE or UNSATISFIABLE, such as UNKNOWN, is
					// treated as fatal.
					throw new Error("Solver returned undetermined result.");
				}
			} catch (Z3Exception e) {
				// Z3 failures are rethrown unchecked because sat declares no checked exception.
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Dispatches on the node's runtime type: Boolean and arithmetic nodes go to the typed
	 * overloads chosen by the casts, and the remaining branches cover object-identifier terms,
	 * which Z3 sees as integers.
	 */
	private Expr toExpr(SMTExpr<Void> expr) throws Z3Exception {
		Context ctx = getContext();
		
		if (expr instanceof SMTBoolExpr) {
			return toExpr((SMTBoolExpr<Void>) expr);
		} else if (expr instanceof SMTArithExpr) {
			return toExpr((SMTArithExpr<Void>) expr);
		} else if (expr instanceof SMTIdVariable) {
			SMTIdVariable<Void> typed = (SMTIdVariable<Void>) expr;
			// Identifier variables and bound identifier variables use the integer sort, matching
			// the integer constants made from SMTId.
			return ctx.mkConst(typed.getName(), ctx.mkIntSort());
		} else if (expr instanceof SMTIdExists) {
			SMTIdExists<Void> typed = (SMTIdExists<Void>) expr;
			// Quantifier with weight 0 and no patterns, quantifier id or skolem ids; the bound
			// name is given as a constant, which Z3 turns into a bound variable.
			return ctx.mkExists(
					new Expr[] {ctx.mkConst(typed.getVariable(), ctx.mkIntSort())},
					toExpr(typed.getExpression()), 0, new Pattern[0], null, null, null);
		} else if (expr instanceof SMTIdForall) {
			SMTIdForall<Void> typed = (SMTIdForall<Void>) expr;
			return ctx.mkForall(
					new Expr[] {ctx.mkConst(typed.getVariable(), ctx.mkIntSort())},
					toExpr(typed.getExpression()), 0, new Pattern[0], null, null, null);
		} else if (expr instanceof SMTId) {
			SMTId<Void> typed = (SMTId<Void>) expr;
			// An object becomes its getID number, so the same object gives the same constant
			// throughout the solver's lifetime while it stays reachable.
			return ctx.mkInt(getID(typed.getObject()));
		} else {
			// Unsupported node kinds stop translation with an Error, which sat does not catch.
			throw new Error("Not implemented.");
		}
	}
	
	/**
	 * Translates Boolean nodes recursively; n-ary And and Or keep their operand order.
	 */
	private BoolExpr toExpr(SMTBoolExpr<Void> expr) throws Z3Exception {
		Context ctx = getContext();
		
		if (expr instanceof SMTAnd) {
			SMTAnd<Void> typed = (SMTAnd<Void>) expr;
			BoolExpr[] exprs = new BoolExpr[typed.getExpressions().size()];
			
			for (int i = 0; i < exprs.length; i++) {
				exprs[i] = toExpr(typed.getExpressions().get(i));
			}
			
			return ctx.mkAnd(exprs);
		} else if (expr instanceof SMTOr) {
			SMTOr<Void> typed = (SMTOr<Void>) expr;
			BoolExpr[] exprs = new BoolExpr[typed.getExpressions().size()];
			
			for (int i = 0; i < exprs.length; i++) {
				exprs[i] = toExpr(typed.getExpressions().get(i));
			}
			
			return ctx.mkOr(exprs);
		} else if (expr instanceof SMTBool) {
			return ctx.mkBool(((SMTBool<Void>) expr).getValue());
		} else if (expr instanceof SMTBoolIte) {
			SMTBoolIte<Void> typed = (SMTBoolIte<Void>) expr;
			return (BoolExpr) ctx.mkITE(toExpr(typed.getCondition()), toExpr(typed.getThenExpr()), toExpr(typed.getElseExpr()));
		} else if (expr instanceof SMTBoolSymbol) {
			// A symbol still present at this point is replaced by the constant true.
			return ctx.mkTrue();
		} else if (expr instanceof SMTBoolVariable) {
			// Free Boolean variables become Z3 constants named by getName; the same name and sort
			// give the same Z3 constant within the context.
			return (BoolExpr) ctx.mkConst(((SMTBoolVariable<Void>) expr).getName(), ctx.mkBoolSort());
		} else if (expr instanceof SMTEq) {
			SMTEq<Void> typed = (SMTEq<Void>) expr;
			return ctx.mkEq(toExpr(typed.getExpression1()), toExpr(typed.getExpression2()));
		} else if (expr instanceof SMTBoolExists) {
			SMTBoolExists<Void> typed = (SMTBoolExists<Void>) expr;
			return ctx.mkExists(
					new Expr[] {ctx.mkConst(typed.getVariable(), ctx.mkBoolSort())},
					toExpr(typed.getExpression()), 0, new Pattern[0], null, null, null);
		} else if (expr instanceof SMTIntExists) {
			SMTIntExists<Void> typed = (SMTIntExists<Void>) expr;
			return ctx.mkExists(
					new Expr[] {ctx.mkConst(typed.getVariable(), ctx.mkIntSort())},
					toExpr(typed.getExpression()), 0, new Pattern[0], null, null, null);
		} else if (expr instanceof SMTRealExists) {
			SMTRealExists<Void> typed = (SMTRealExists<Void>) expr;
			return ctx.mkExists(
					new Expr[] {ctx.mkConst(typed.getVariable(), ctx.mkRealSort())},
					toExpr(typed.getExpression()), 0, new Pattern[0], null, null, null);
		} else if (expr instanceof SMTBoolForall) {
			SMTBoolForall<Void> typed = (SMTBoolForall<Void>) expr;
			return ctx.mkForall(
					new Expr[] {ctx.mkConst(typed.getVariable(), ctx.mkBoolSort())},
					toExpr(typed.getExpression()), 0, new Pattern[0], null, null, null);
		} else if (expr instanceof SMTIntForall) {
			SMTIntForall<Void> typed = (SMTIntForall<Void>) expr;
			return ctx.mkForall(
					new Expr[] {ctx.mkConst(typed.getVariable(), ctx.mkIntSort())},
					toExpr(typed.getExpression()), 0, new Pattern[0], null, null, null);
		} else if (expr instanceof SMTRealForall) {
			SMTRealForall<Void> typed = (SMTRealForall<Void>) expr;
			return ctx.mkForall(
					new Expr[] {ctx.mkConst(typed.getVariable(), ctx.mkRealSort())},
					toExpr(typed.getExpression()), 0, new Pattern[0], null, null, null);
		} else if (expr instanceof SMTGt) {
			SMTGt<Void> typed = (SMTGt<Void>) expr;
			return ctx.mkGt(toExpr(typed.getExpression1()), toExpr(typed.getExpression2()));
		} else if (expr instanceof SMTGe) {
			SMTGe<Void> typed = (SMTGe<Void>) expr;
			return ctx.mkGe(toExpr(typed.getExpression1()), toExpr(typed.getExpression2()));
		} else if (expr instanceof SMTLt) {
			SMTLt<Void> typed = (SMTLt<Void>) expr;
			return ctx.mkLt(toExpr(typed.getExpression1()), toExpr(typed.getExpression2()));
		} else if (expr instanceof SMTLe) {
			SMTLe<Void> typed = (SMTLe<Void>) expr;
			return ctx.mkLe(toExpr(typed.getExpression1()), toExpr(typed.getExpression2()));
		} else if (expr instanceof SMTNot) {
			SMTNot<Void> typed = (SMTNot<Void>) expr;
			return ctx.mkNot(toExpr(typed.getExpression()));
		} else {
			throw new Error("Not implemented.");
		}
	}
	

	/**
	 * Result sorts follow from the leaves: SMTInt and integer variables give integer terms,
	 * SMTReal and real variables give real terms.
	 */
	private ArithExpr toExpr(SMTArithExpr<Void> expr) throws Z3Exception {
		Context ctx = getContext();

		if (expr instanceof SMTAdd) {
			SMTAdd<Void> typed = (SMTAdd<Void>) expr;
			ArithExpr[] exprs = new ArithExpr[typed.getExpressions().size()];

			for (int i = 0; i < exprs.length; i++) {
				exprs[i] = toExpr(typed.getExpressions().get(i));
			}

			return ctx.mkAdd(exprs);
		} else if (expr instanceof SMTMul) { 
			SMTMul<Void> typed = (SMTMul<Void>) expr;
			ArithExpr[] exprs = new ArithExpr[typed.getExpressions().size()];

			for (int i = 0; i < exprs.length; i++) {
				exprs[i] = toExpr(typed.getExpressions().get(i));
			}

			return ctx.mkMul(exprs);
		} else if (expr instanceof SMTArithIte) {
			SMTArithIte<Void> typed = (SMTArithIte<Void>) expr;
			return (ArithExpr) ctx.mkITE(toExpr(typed.getCondition()), toExpr(typed.getThenExpr()), toExpr(typed.getElseExpr()));
		} else if (expr instanceof SMTDiv) {
			SMTDiv<Void> typed = (SMTDiv<Void>) expr;
			return ctx.mkDiv(toExpr(typed.getExpression1()), toExpr(typed.getExpression2()));
		} else if (expr instanceof SMTRem) {
			SMTRem<Void> typed = (SMTRem<Void>) expr;
			// Remainder needs integer operands; a real-sorted operand fails at these casts with a
			// ClassCastException.
			return ctx.mkRem((IntExpr) toExpr(typed.getExpression1()), (IntExpr) toExpr(typed.getExpression2()));
		} else if (expr instanceof SMTUMinus) {
			SMTUMinus<Void> typed = (SMTUMinus<Void>) expr;
			return ctx.mkUnaryMinus(toExpr(typed.getExpression()));
		} else if (expr instanceof SMTInt) {
			SMTInt<Void> typed = (SMTInt<Void>) expr;
			return ctx.mkInt(typed.getValue());			
		} else if (expr instanceof SMTReal) {
			SMTReal<Void> typed = (SMTReal<Void>) expr;
			// The double is handed to Z3 through Double.toString, so 0.5 arrives as the string
			// 0.5.
			return ctx.mkReal(Double.toString(typed.getValue()));
		} else if (expr instanceof SMTIntVariable) {
			SMTIntVariable<Void> typed = (SMTIntVariable<Void>) expr;
			return (ArithExpr) ctx.mkConst(typed.getName(), ctx.mkIntSort());
		} else if (expr instanceof SMTRealVariable) {
			SMTRealVariable<Void> typed = (SMTRealVariable<Void>) expr;
			return (ArithExpr) ctx.mkConst(typed.getName(), ctx.mkRealSort());
		} else {
			// Unsupported arithmetic nodes end translation with an Error.
			throw new Error("Not implemented.");
		}
	}
}
