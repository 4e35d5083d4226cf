package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.MaximumLikelihoodPreviousEstimateMode;

/**
 * Ability (theta) estimation for the three-parameter logistic (3PL) IRT model with a normal prior.
 *
 * <p>Supported estimates:</p>
 * <ul>
 *     <li>the expected a posteriori value over a grid of theta points between the bounds,</li>
 *     <li>the Newton-Raphson maximum, started either from the previous estimate or from a root of the
 *     first derivative found by bisection,</li>
 *     <li>a sequential normal approximation of the posterior, updated item by item.</li>
 * </ul>
 */
public final class PosteriorEstimator {
    private static final Category LOG = Logger.getLogger(PosteriorEstimator.class);

    // message texts are stored XOR-encoded
    private static final String[] messages = new String[]{
            decode(""),     // 0
            decode(""),     // 1
            decode(""),     // 2
            decode(""),     // 3
            decode(""),     // 4
            decode(""),     // 5
            decode(""),     // 6
            decode(""),     // 7
            decode(""),     // 8
            decode(""),     // 9
            decode(""),     // 10
            decode(""),     // 11
            decode(""),     // 12
            decode(""),     // 13
            decode("")      // 14
    };

    private static final double SCALE = 1.7;
    private int gridSize;

    private final MaximumLikelihoodPreviousEstimateMode mode;

    private final boolean negated;
    private final boolean clampStep;

    private final Estimate prior;

    private final double lowerBound;
    private final double upperBound;
    private final int maxIterations;
    private final double tolerance;
    private final boolean clampToBounds;

    private RoundingMode roundingMode;
    private int scale;

    private static String decode(final String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ keyAt(i));
        }
        return new String(chars).intern();
    }

    private static int keyAt(final int index) {
        switch (index % 5) {
            case 0:
                return 15;
            case 1:
                return 77;
            case 2:
                return 82;
            case 3:
                return 74;
            default:
                return 85;
        }
    }

    /**
     * @param prior                 the normal prior, given by its mean and standard error
     * @param lowerBound            minimum ability (theta)
     * @param upperBound            maximum ability (theta)
     * @param maxIterations         maximum number of Newton-Raphson iterations
     * @param tolerance             step size below which Newton-Raphson is considered converged; also the grid
     *                              spacing used by the fallback peak search
     * @param clampToBounds         flag indicating whether estimates are clamped to theta min and max
     * @param previousEstimateMode  how the Newton-Raphson start point is chosen
     * @param clampStep             limits each Newton-Raphson step to [-1, 1]
     * @param negated               forces the information to be non-positive if set
     * @param gridSize              the number of grid points between the bounds
     * @param roundingMode          BigDecimal rounding mode used during weighted average calculations
     * @param scale                 BigDecimal scale used during weighted average calculations
     */
    public PosteriorEstimator(final Estimate prior, final double lowerBound, final double upperBound,
                              final int maxIterations, final double tolerance, final boolean clampToBounds,
                              final MaximumLikelihoodPreviousEstimateMode previousEstimateMode, final boolean clampStep,
                              final boolean negated, final int gridSize, final RoundingMode roundingMode, final int scale) {

        if (prior == null) {
            throw new IllegalArgumentException(messages[7]);
        }
        if (lowerBound > upperBound) {
            throw new IllegalArgumentException(messages[5]);
        }
        if (maxIterations < 1) {
            throw new IllegalArgumentException(messages[6]);
        }
        if (tolerance >= 1.0) {
            throw new IllegalArgumentException(messages[3]);
        }
        Validator.notZero(messages[4], prior.getStandardError());

        this.prior = prior;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.maxIterations = maxIterations;
        this.tolerance = tolerance;
        this.clampToBounds = clampToBounds;
        this.clampStep = clampStep;
        this.negated = negated;
        this.mode = previousEstimateMode;
        this.gridSize = gridSize;
        this.roundingMode = roundingMode;
        this.scale = scale;
    }

    /**
     * Builds a list of evenly spaced values between the start and end points.
     *
     * @param start            the start point
     * @param end              the end point
     * @param numberOfSegments the number of points to generate
     * @return list of evenly spaced values
     */
    public static List<Double> gridPoints(double start, double end, final int numberOfSegments) {
        double stepSize = end - start;
        List<Double> values = new LinkedList<>();
        if (numberOfSegments > 1) {
            stepSize = stepSize / (numberOfSegments - 1);
        }
        for (int i = 0; i < numberOfSegments; i++) {
            double grid_point = start + i * stepSize;
            values.add(grid_point);
        }
        return values;
    }

    /**
     * Generates a list of normal density points using the given grid point values, sigma, and mu
     *
     * @param gridPoints the points to use in the density calculation
     * @param sigma      the standard deviation
     * @param mu         the mean
     * @return a list of normal density points
     */
    public static List<Double> normalDensities(final List<Double> gridPoints, final double sigma, final double mu) {
        List<Double> densities = new LinkedList<>();
        for (double point : gridPoints) {
            double exponent = -Math.pow(point - mu, 2.0) / (2.0 * Math.pow(sigma, 2.0));
            double density = (1.0 / (sigma * Math.sqrt(2.0 * Math.PI))) * Math.exp(exponent);
            densities.add(density);
        }
        return densities;
    }

    /**
     * Expected a posteriori estimate of the latent trait: the mean and standard deviation over a grid between the
     * bounds, weighted by the likelihood of the responses and the prior density.
     *
     * @return theta hat and its standard deviation
     */
    public Estimate estimate(boolean[] responses, double[] discriminationParams, double[] locationParams, double[] guessingParams) {

        int[] intArray = toIntArray(responses);

        // step 1: building grid points
        List<Double> gridPoints = gridPoints(lowerBound, upperBound, gridSize);

        // step 2: generating prior densities at the grid points
        List<Double> densities = normalDensities(gridPoints, prior.getStandardError(), prior.getTheta());

        // step 3: calculating likelihoods of the responses at the grid points
        List<Double> likelihoods = scoreAll(discriminationParams, locationParams, guessingParams, intArray, gridPoints);

        // estimating new theta
        double newTheta = weightedMean(gridPoints, likelihoods, densities);

        // calculating standard deviation of new theta
        double sDev = weightedStdDev(gridPoints, likelihoods, densities, newTheta);
        Estimate estimate = new Estimate(newTheta, sDev);
        LOG.debug(messages[8] + estimate);
        return estimate;
    }

    /**
     * Newton-Raphson estimate including the prior, started at the prior mean.
     *
     * @param responses              array of true (student got this item right) false (student got this item wrong)
     * @param discriminationParams   array of discrimination values (slope) for each item
     * @param locationParams         array of location values (x-axis value for midpoint of curve for item)
     * @param guessingParams         array of guessing (pseudo-guessing, aka lower asymptote) param values for each item
     * @return the estimate containing theta and standard error
     */
    public Estimate estimateClipped(boolean[] responses, double[] discriminationParams, double[] locationParams, double[] guessingParams) {
        Estimate estimate = newtonEstimate(prior.getTheta(), responses, discriminationParams, locationParams, guessingParams, true);

        // 'clampToBounds' clamps to the min/max theta bounds
        if (clampToBounds) {
            if (estimate.getTheta() > upperBound) {
                estimate = new Estimate(upperBound, estimate.getStandardError(), estimate.isFallback());
            }
            if (estimate.getTheta() < lowerBound) {
                estimate = new Estimate(lowerBound, estimate.getStandardError(), estimate.isFallback());
            }
        }
        LOG.debug(messages[2] + estimate);
        return estimate;
    }

    /**
     * Standard error of theta estimate.
     *
     * @param theta theta estimate
     * @return std error of theta estimate
     */
    double standardError(final double theta, double[] discRates, double[] locations, double[] guessings, boolean[] answers) {
        return 1.0 / StrictMath.sqrt(StrictMath.abs(information(theta, answers, discRates, locations, guessings)));
    }

    /**
     * Fisher information of a single 3PL item at the given latent trait; its reciprocal is the
     * asymptotic variance of the estimate.
     *
     * @param theta     the latent trait
     * @param discRate  the discrimination parameter
     * @param location  the location parameter
     * @param guessing  the guessing parameter
     * @param scale     the dilation parameter
     * @return the item information
     */
    protected static double asymptoticVariance(double theta, double discRate, double location, double guessing, double scale) {
        double p = logisticCurve(theta, discRate, location, guessing, scale);
        return StrictMath.pow(scale * discRate, 2) * ((1 - p) / p) * (StrictMath.pow(p - guessing, 2) / StrictMath.pow(1 - guessing, 2));
    }

    /**
     * Computes the normal approximation of the posterior distribution of the latent trait, given the responses.
     * <p>
     * NOTE: this method applies to dichotomous items only.
     * </p>
     *
     * @param itemResponses              array of true (student got this item right) false (student got this item wrong)
     * @param itemDiscriminationalParams array of discrimination values for each item
     * @param itemLocationParams         array of location values (x-axis value for midpoint of curve for item)
     * @param itemGuessingParams         array of guessing (pseudo-guessing, aka lower asymptote) param values for each item
     * @return estimate (theta, sigma)
     */
    public Estimate computePosterior(boolean[] itemResponses, double[] itemDiscriminationalParams, double[] itemLocationParams, double[] itemGuessingParams) {
        Estimate posterior = updatePosterior(itemResponses, itemDiscriminationalParams, itemLocationParams, itemGuessingParams);
        LOG.debug(messages[9] + posterior);
        return posterior;
    }

    /**
     * Updates the Bayesian prior with each item response in turn.
     *
     * @param itemResponses              array of true (student got this item right) false (student got this item wrong)
     * @param itemDiscriminationalParams array of discrimination values for each item
     * @param itemLocationParams         array of location values (x-axis value for midpoint of curve for item)
     * @param itemGuessingParams         array of guessing (pseudo-guessing, aka lower asymptote) param values for each item
     * @return new posterior
     */
    private Estimate updatePosterior(boolean[] itemResponses, double[] itemDiscriminationalParams, double[] itemLocationParams, double[] itemGuessingParams) {
        // start with the initially specified (Bayesian) prior
        Estimate posterior = prior;
        for (int i = 0; i < itemResponses.length; i++) {
            double priorVariance = posterior.getVariance();
            double weight = priorVariance + 1.0 / (itemDiscriminationalParams[i] * itemDiscriminationalParams[i]);
            double sqrtWgt = StrictMath.sqrt(weight);
            double deltaTheta = (posterior.getTheta() - itemLocationParams[i]) / sqrtWgt;
            double igrDens = normalPdf(deltaTheta);
            double cdfAtDelta = normalCdf(deltaTheta);
            double dKk = itemResponses[i] ? igrDens / (cdfAtDelta + itemGuessingParams[i] / (1.0 - itemGuessingParams[i])) : -igrDens / (1.0 - cdfAtDelta);
            double theta = posterior.getTheta() + dKk * priorVariance / sqrtWgt;
            double sigma = StrictMath.sqrt(priorVariance - priorVariance * priorVariance * dKk * (dKk + deltaTheta) / weight);
            posterior = clampToBounds ?
                    theta > upperBound ? new Estimate(upperBound, sigma) :
                            theta < lowerBound ? new Estimate(lowerBound, sigma) :
                                    new Estimate(theta, sigma)
                    : new Estimate(theta, sigma);
        }
        return posterior;
    }

    /**
     * Uses five bisection steps, starting at theta 0, to approximate the root of the first derivative of the
     * log-likelihood between the theta bounds. If the derivative has the same sign at both bounds, 0 is returned.
     *
     * @param studentResponses              array of false values for all items with no response, and true/false for items answered
     * @param discriminationParams          array of discrimination values for each item
     * @param locationParams                array of b_i values (x-axis value for midpoint of curve for item)
     * @param guessingParams                array of pseudo-guessing params a k.a. lower asymptote representing chance of guessing
     * @return theta represented by X intercept
     */
    private double bisectRoot(boolean[] studentResponses, double[] discriminationParams, double[] locationParams, double[] guessingParams
    ) {
        double lowerThetaBound = lowerBound;
        double upperThetaBound = upperBound;
        double theta = 0.0;

        // find sign for lower and upper bound of score
        double initialScoreLow = score(lowerThetaBound, studentResponses, discriminationParams, locationParams, guessingParams);
        double initialScoreHigh = score(upperThetaBound, studentResponses, discriminationParams, locationParams, guessingParams);
        //  using bisection to find the approximate root
        if (initialScoreLow * initialScoreHigh <= 0.0) {
            for (int i = 0; i < 5; i++) {
                // score at the current midpoint
                double p = score(theta, studentResponses, discriminationParams, locationParams, guessingParams);
                double w = p * initialScoreLow;
                if (w > 0.0) {
                    lowerThetaBound = theta;
                    initialScoreLow = p;
                } else {
                    upperThetaBound = theta;
                }
                theta = (lowerThetaBound + upperThetaBound) / 2.0;
            }
        }
        return theta;
    }


    /**
     * First derivative of the 3PL log-likelihood with respect to theta.
     *
     * @param theta estimate of where the root may be located
     * @param responses array containing student answers for each item presented (NOTE that unanswered items remain false)
     * @param itemDiscriminationalParams array of discrimination values for each item
     * @param itemLocationParams array of b_i values (x-axis value for midpoint of curve for item)
     * @param itemGuessingParams array of pseudo-guessing params a k.a. lower asymptote representing chance of guessing
     * @return the first derivative at theta
     */
    private static double score(double theta, final boolean[] responses, final double[] itemDiscriminationalParams, final double[] itemLocationParams, final double[] itemGuessingParams) {
        checkNotNaN(messages[0], theta);
        double sumN = 0.0;
        double sumP = 0.0;
        for (int k = 0; k < responses.length; k++) {
            double arg = SCALE * itemDiscriminationalParams[k] * (theta - itemLocationParams[k]);
            if (arg < -200.0) {
                arg = -200.0;
            }
            if (arg > 200.0) {
                arg = 200.0;
            }
            double z = StrictMath.exp(arg);
            sumN += itemDiscriminationalParams[k] * z / (1 + z);
            if (responses[k]) {
                sumP += itemDiscriminationalParams[k] * z / (itemGuessingParams[k] + z);
            }
        }
        return (-SCALE * sumN + SCALE * sumP);
    }

    /**
     * Newton-Raphson estimate without the prior, started according to the estimate mode, either at the given
     * previous estimate or at a bisection root.
     *
     * @param previousEstimate the previous estimate
     * @param responses array containing student answers for each item presented (NOTE that unanswered items remain false)
     * @param discrParams array of discrimination values for each item
     * @param locParams array of b_i values (x-axis value for midpoint of curve for item)
     * @param guessParams array of guessing (presumably 0<c<1) param values for each item
     *
     * @return Estimate
     */
    public Estimate estimateWithMode(Estimate previousEstimate, boolean[] responses, double[] discrParams, double[] locParams, double[] guessParams) {
        Validator.notNull(messages[10], previousEstimate);
        checkNotNaN(messages[12], previousEstimate.getTheta());

        double start;
        switch (mode) {
            case mode:
                // using same theta value as that passed in, which is theta hat of the previous question
                start = previousEstimate.getTheta();
                break;
            case mode_by_root:
                start = bisectRoot(responses, discrParams, locParams, guessParams);
                break;
            default:
                throw new IllegalArgumentException(messages[11] + mode);
        }

        // find theta
        Estimate estimate = newtonEstimate(start, responses, discrParams, locParams, guessParams, false);
        // 'clampToBounds' clamps to the min/max theta bounds
        if (clampToBounds) {
            if (estimate.getTheta() > upperBound) {
                estimate = new Estimate(upperBound, estimate.getStandardError(), estimate.isFallback());
            }
            if (estimate.getTheta() < lowerBound) {
                estimate = new Estimate(lowerBound, estimate.getStandardError(), estimate.isFallback());
            }
        }
        LOG.debug(messages[13] + estimate);
        return estimate;
    }

    /**
     * Newton-Raphson iteration towards the maximum of the log-likelihood. If it does not converge within the
     * iteration limit or ends outside the theta bounds, the result of a grid search for the likelihood
     * peak is returned instead.
     *
     * @param start the starting theta point
     * @param responses array containing student answers for each item presented (NOTE that unanswered items remain false)
     * @param discrParams array of discrimination values for each item
     * @param locParams array of b_i values (x-axis value for midpoint of curve for item)
     * @param guessParams array of guessing (presumably 0<c<1) param values for each item
     * @param usePrior whether the prior is included in the derivatives
     *
     * @return Estimate
     */
    Estimate newtonEstimate(double start, boolean[] responses, double[] discrParams, double[] locParams, double[] guessParams, boolean usePrior) {
        checkNotNaN(messages[14], start);
        double newTheta = start;
        int iterations = 0;
        boolean tolerance = false;
        double information = 0.0;
        while (iterations < maxIterations) {
            double grad = score(newTheta, responses, discrParams, locParams, guessParams);
            if (usePrior) {
                grad -= (newTheta - prior.getTheta()) / prior.getVariance();
            }
            information = information(newTheta, responses, discrParams, locParams, guessParams);
            if (usePrior) {
                information -= 1.0 / prior.getVariance();
            }
            double delta = grad / information;

            if (!Double.isNaN(delta)) {
                if (clampStep) {
                    delta = StrictMath.min(1.0, StrictMath.max(delta, -1.0));
                }
                newTheta -= delta;
                tolerance = StrictMath.abs(delta) <= this.tolerance;
                if (tolerance) {
                    break;
                }
            } else {
                break;
            }
            iterations++;
        }

        boolean tooLow = newTheta < lowerBound;
        boolean tooHigh = newTheta > upperBound;

        Estimate estimate;
        if (tolerance && !tooLow && !tooHigh) {
            double standardError = 1.0 / StrictMath.sqrt(StrictMath.abs(information));
            estimate = new Estimate(newTheta, standardError, false);
        } else {
            // fall back to a grid search for the likelihood peak
            double maxThetaHat = findPeak(discrParams, locParams, guessParams, responses);
            double stdError = standardError(maxThetaHat, discrParams, locParams, guessParams, responses);
            estimate = new Estimate(maxThetaHat, stdError, true);
        }
        return estimate;
    }

    /**
     * The standard normal pdf or Z density formula. Returns the probability density for the given standard normal value.
     *
     * @param d the standard normal value (z-score) for the data point
     * @return the probability density for the given standard normal value (Z density)
     */
    static double normalPdf(final double d) {
        checkNotNaN("", d);
        return 0.398942280401433 * StrictMath.exp(-0.5 * (d * d));
    }


    /**
     * Standard normal cumulative distribution function, computed with a polynomial approximation.
     *
     * @param theta the standard normal value
     * @return the integral of the normal density up to theta
     */
    private static double normalCdf(final double theta) {
        checkNotNaN("", theta);
        double absTheta = StrictMath.abs(theta);
        double t1 = 1.0 / (1.0 + 0.2316419 * absTheta);
        double t2 = 1.0 - normalPdf(theta) * t1 * ((((1.330274 * t1 - 1.821256) * t1 + 1.781478) * t1
                - 0.3565638) * t1 + 0.3193815);
        return theta < 0.0 ? 1.0 - t2 : t2;
    }

    /**
     * Second derivative of the 3PL log-likelihood with respect to theta.
     *
     * @param theta theta hat (latent theta candidate)
     * @param response array containing student answers for each item presented (NOTE that unanswered items remain false)
     * @param a array of discrimination values for each item
     * @param b array of b_i values (x-axis value for midpoint of curve for item)
     * @param c array of pseudo-guessing params a k.a. lower asymptote representing chance of guessing
     * @return the second derivative at theta, forced non-positive if negated is set
     */
    private double information(double theta, boolean[] response, double[] a, double[] b, double[] c) {
        checkNotNaN(messages[0], theta);
        double sumN = 0.0;
        double sumP = 0.0;
        for (int i = 0; i < response.length; i++) {
            double arg = SCALE * a[i] * (theta - b[i]);
            if (arg < -200.0) {
                arg = -200.0;
            }
            if (arg > 200.0) {
                arg = 200.0;
            }
            double z = StrictMath.exp(arg);
            sumN += ((a[i] * a[i]) * z) / ((1.0 + z) * (1.0 + z));

            if (response[i] && (c[i] != 0.0)) {
                sumP += (a[i] * a[i] * c[i] * z) / ((c[i] + z) * (c[i] + z));
            }
        }
        double retVal = -(2.89 * sumN) + 2.89 * sumP;
        return negated ? -StrictMath.abs(retVal) : retVal;
    }

    public double getUpperBound() {
        return upperBound;
    }

    public double getLowerBound() {
        return lowerBound;
    }

    /**
     * Finds the theta value for which the likelihood of the observed responses is maximized,
     * using a simple grid search between the theta bounds.
     *
     * @param discParams array of discrimination values for each item
     * @param locParams  array of b_i values (x-axis value for midpoint of curve for item)
     * @param guessParams array of pseudo-guessing params a k.a. lower asymptote representing chance of guessing
     * @param responses array containing student answers for each item presented (NOTE that unanswered items remain false)
     * @return the theta value that maximizes the likelihood
     */
    double findPeak(final double[] discParams, final double[] locParams, final double[] guessParams, final boolean[] responses) {
        // convert boolean array to int (0 or 1)
        int[] intArray = toIntArray(responses);

        // at least 61 steps, more if the tolerance is finer
        int steps = 61;
        double boundsSpan = upperBound - lowerBound;
        if (boundsSpan == 0) {
            // a single point: the grid has nowhere to step
            return lowerBound;
        }
        if ((boundsSpan / tolerance) > steps) {
            steps = (int) Math.ceil(boundsSpan / tolerance);
        }
        double interval = boundsSpan / steps;
        return argmaxGrid(discParams, locParams, guessParams, intArray, interval, lowerBound, upperBound);
    }

    /**
     * Converts the boolean array containing correctness for each item to an int array of 0 and 1.
     *
     * @param booleanToInt the array to convert
     * @return the converted array as a int array
     */
    public static int[] toIntArray(final boolean[] booleanToInt) {
        int[] intArray = new int[booleanToInt.length];
        for (int i = 0; i < intArray.length; i++) {
            intArray[i] = booleanToInt[i] ? 1 : 0;
        }
        return intArray;
    }

    /**
     * Steps theta from the lower to the upper bound and returns the point with the greatest likelihood.
     *
     * @param lowerBound (theta min)
     * @param upperBound (theta max)
     * @return location where the likelihood was the greatest (theta hat)
     */
    private static double argmaxGrid(final double[] discrParams, final double[] locParams, final double[] guessings, final int[] obs, final double interval, final double lowerBound, final double upperBound) {
        double maxProd = Double.MIN_VALUE;
        double likelyTheta = lowerBound;
        double theta = lowerBound;

        // theta is varied from lower to upper bound... at each interval, calc'ing the product likelihood function
        while (theta <= upperBound) {
            double prodCurrent = productLikelihood(theta, discrParams, locParams, guessings, obs);

            if (prodCurrent > maxProd) {
                maxProd = prodCurrent;
                likelyTheta = theta;
            }
            theta += interval;
        }
        return likelyTheta;
    }

    /**
     * Generates a list of L(x | theta_i) points where 'i' is the (i)th grid point
     *
     * @param discrParams array of discrimination values for each item
     * @param locParams array of b_i values (x-axis value for midpoint of curve for item)
     * @param guessings array of pseudo-guessing params a k.a. lower asymptote representing chance of guessing
     * @param responses array containing student answers for each item presented (NOTE that unanswered items remain false)
     * @param gridPoints list of points in a grid corresponding to x-axis values for logistic curves
     * @return a list of L(x | theta_i) where 'i' is the (i)th grid point
     */
    public static List<Double> scoreAll(final double[] discrParams, final double[] locParams, final double[] guessings,
                                        final int[] responses, final List<Double> gridPoints) {
        List<Double> logistic = new LinkedList<>();
        for (double theta : gridPoints) {
            double score = productLikelihood(theta, discrParams, locParams, guessings, responses);
            logistic.add(score);
        }
        return logistic;
    }

    /**
     * Calculates theta hat as the mean of the grid points, weighted by likelihood times density.
     *
     * @param gridPoints      list of points in a grid corresponding to x-axis values for logistic curves
     * @param logisticList    list of L(x | theta_i) where 'i' is the (i)th grid point
     * @param normalDensities list of prior density values
     * @return theta hat, the weighted mean
     */
    public double weightedMean(final List<Double> gridPoints, final List<Double> logisticList, final List<Double> normalDensities) {
        BigDecimal numerator = new BigDecimal(0).setScale(scale, roundingMode);
        BigDecimal denominator = new BigDecimal(0).setScale(scale, roundingMode);

        for (int i = 0; i < gridPoints.size(); i++) {
            double gridPoint = gridPoints.get(i);
            // L(x | theta_i)
            double value = logisticList.get(i);
            // prior density at theta_i
            double density = normalDensities.get(i);
            // theta_i * L(x | theta_i) * density
            numerator = numerator.add(new BigDecimal(gridPoint * value * density));
            // sum of the weights L(x | theta_i) * density
            denominator = denominator.add(new BigDecimal(value * density));
        }
        // expected (weighted average) mean
        BigDecimal dividend = numerator.divide(denominator, scale, roundingMode);

        return dividend.doubleValue();
    }

    /**
     * Standard deviation of the grid points around theta hat, weighted by likelihood times density.
     *
     * @param gridPoints      list of points in a grid corresponding to x-axis values for logistic curves
     * @param logisticList    list of L(x | theta_i) where 'i' is the (i)th grid point
     * @param normalDensities list of prior density values
     * @param thetaHat        theta hat
     * @return standard dev of theta hat
     */
    public double weightedStdDev(final List<Double> gridPoints, final List<Double> logisticList, final List<Double> normalDensities, final double thetaHat) {
        BigDecimal numerator = new BigDecimal(0).setScale(scale, roundingMode);
        BigDecimal denominator = new BigDecimal(0).setScale(scale, roundingMode);

        for (int i = 0; i < gridPoints.size(); i++) {
            double gridPoint = gridPoints.get(i);
            // L(x | theta_i)
            double logistic = logisticList.get(i);
            // prior density at theta_i
            double density = normalDensities.get(i);
            // (theta_i - theta hat)^2 * L(x | theta_i) * density
            numerator = numerator.add(new BigDecimal(Math.pow(gridPoint - thetaHat, 2.0) * logistic * density));
            // sum of the weights L(x | theta_i) * density
            denominator = denominator.add(new BigDecimal(logistic * density));
        }
        // weighted variance
        BigDecimal dividend = numerator.divide(denominator, scale, roundingMode);

        return Math.sqrt(dividend.doubleValue());
    }

    /**
     * The likelihood-product function for the logistic (3PL) model.
     * Formula is:
     * L(x_1..x_N | theta) = L(x_1|theta) * L(x_2|theta) * ... * L(x_N|theta)
     *
     * @param theta theta hat (latent theta candidate)
     * @param discParams array of discrimination values for each item
     * @param locParams array of b_i values (x-axis value for midpoint of curve for item)
     * @param guessings array of pseudo-guessing params a k.a. lower asymptote representing chance of guessing
     * @param answers array containing student answers for each item presented (NOTE that unanswered items remain false)
     * @return the likelihood that the answers were generated by parameters [ a_1..a_N, b_1..b_N, c_1..c_N, theta ]
     */
    static double productLikelihood(final double theta, final double[] discParams, final double[] locParams, final double[] guessings, final int[] answers) {
        // product (likelihood)
        double lik = 1.0;
        for (int i = 0; i < answers.length; i++) {
            double a = discParams[i];
            double b = locParams[i];
            double c = guessings[i];
            // 1 = right, 0 = wrong
            int x_i = answers[i];
            // P is the 3PL logistic function
            double p = logistic(theta, a, b, c);
            if (x_i == 1) {
                // use probability of getting question right
                lik *= p;
            } else {
                // use probability of getting question wrong
                lik *= 1.0 - p;
            }
        }
        return lik;
    }

    /**
     * Calculates the 3PL logistic curve given theta.
     *
     * @param theta theta hat (latent theta candidate)
     * @param a discrimination parameter of slope
     * @param b location shift to left (-) or right (+)
     * @param c lower asymptote representing chance of guessing
     * @return the Y value for the Logistic curve using given params value and theta
     */
    protected static double logistic(double theta, double a, double b, double c) {
        return logisticCurve(theta, a, b, c, SCALE);
    }

    /**
     * 3PL logistic function for one item
     *
     * @param a     the discrimination
     * @param b     the location
     * @param c     the guessing
     * @param theta the latent trait
     * @param scale dilation constant (also known as {@link #SCALE})
     * @return the 3PL logistic result for the discrimination, location, guessing and theta.
     */
    protected static double logisticCurve(double theta, double a, double b, double c, double scale) {
        double arg = scale * a * (theta - b);
        double z = StrictMath.exp(arg);
        return c + (1 - c) * (z / (1 + z));
    }

    static void checkNotNaN(
            final String description, final double value) {
        if (Double.isNaN(value)) {
            throw new IllegalArgumentException(messages[1] + description);
        }
    }

}
