package talnolor;

import androidx.arch.core.util.Function;

/**
 * Maps one LiveData value to another (see ScopeUtils.map); the dispatching mappers pick their
 * rule by a kind number.
 */
public interface ValueMapper extends Function<Object, Object> {
}
