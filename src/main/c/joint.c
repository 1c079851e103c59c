/* JNI glue of io.github.solrelin.boks2d.joints.Joint. */
#include "glue.h"

#define F( name ) B2J_PACKAGE( joints_Joint, name )

/* Natives of one shape, each forwarding to b2<call> on the joint of handle h: float and bool
 * getters and setters, a vector getter into an out array, a vector setter, and a two-float setter;
 * EXPR returns an expression of the joint's id. */
#define EXPR( jt, name, expr ) \
	JNIEXPORT jt JNICALL F( name )( JNIEnv* env, jclass cls, jlong h ) { b2JointId id = JOINT( h ); return (jt)( expr ); }
#define GET( jt, name, call ) EXPR( jt, name, b2##call( id ) )
#define SET( jt, name, call ) \
	JNIEXPORT void JNICALL F( name )( JNIEnv* env, jclass cls, jlong h, jt v ) { b2##call( JOINT( h ), v ); }
#define FGET( name, call ) GET( jfloat, name, call )
#define FSET( name, call ) SET( jfloat, name, call )
#define BGET( name, call ) GET( jboolean, name, call )
#define BSET( name, call ) SET( jboolean, name, call )
#define VGET( name, call ) \
	JNIEXPORT void JNICALL F( name )( JNIEnv* env, jclass cls, jlong h, jfloatArray out ) { b2j_vec2( env, out, b2##call( JOINT( h ) ) ); }
#define VSET( name, call ) \
	JNIEXPORT void JNICALL F( name )( JNIEnv* env, jclass cls, jlong h, jfloat x, jfloat y ) { b2##call( JOINT( h ), VEC2( x, y ) ); }
#define SET2( name, call ) \
	JNIEXPORT void JNICALL F( name )( JNIEnv* env, jclass cls, jlong h, jfloat a, jfloat b ) { b2##call( JOINT( h ), a, b ); }

/* Kind-specific natives: native<K>Joint<fn> forwards to b2<K>Joint_<fn>. A float, bool or vector
 * getter-setter pair; a getter alone; and the families that several kinds share. */
#define KF( K, get, set ) FGET( native##K##Joint##get, K##Joint_##get ) FSET( native##K##Joint##set, K##Joint_##set )
#define KB( K, get, set ) BGET( native##K##Joint##get, K##Joint_##get ) BSET( native##K##Joint##set, K##Joint_##set )
#define KV( K, get, set ) VGET( native##K##Joint##get, K##Joint_##get ) VSET( native##K##Joint##set, K##Joint_##set )
#define KGET( K, get ) FGET( native##K##Joint##get, K##Joint_##get )
#define SPRING( K ) \
	KB( K, IsSpringEnabled, EnableSpring ) KF( K, GetSpringHertz, SetSpringHertz ) KF( K, GetSpringDampingRatio, SetSpringDampingRatio )
#define MOTOR( K ) KB( K, IsMotorEnabled, EnableMotor ) KF( K, GetMotorSpeed, SetMotorSpeed )
#define LIMITS( K ) \
	KB( K, IsLimitEnabled, EnableLimit ) KGET( K, GetLowerLimit ) KGET( K, GetUpperLimit ) SET2( native##K##JointSetLimits, K##Joint_SetLimits )

/* JointType in its Kotlin order: Distance, Motor, Mouse, Prismatic, Revolute, Weld, Wheel, Filter. */
JNIEXPORT jint JNICALL F( nativeGetType )( JNIEnv* env, jclass cls, jlong h )
{
	switch ( b2Joint_GetType( JOINT( h ) ) )
	{
		case b2_distanceJoint:
			return 0;
		case b2_motorJoint:
			return 1;
		case b2_mouseJoint:
			return 2;
		case b2_prismaticJoint:
			return 3;
		case b2_revoluteJoint:
			return 4;
		case b2_weldJoint:
			return 5;
		case b2_wheelJoint:
			return 6;
		default:
			return 7; /* b2_filterJoint */
	}
}

EXPR( jlong, nativeGetBodyA, b2StoreBodyId( b2Joint_GetBodyA( id ) ) )
EXPR( jlong, nativeGetBodyB, b2StoreBodyId( b2Joint_GetBodyB( id ) ) )
EXPR( jint, nativeGetWorld, b2StoreWorldId( b2Joint_GetWorld( id ) ) )
EXPR( jlong, nativeGetUserData, USERDATA_LONG( b2Joint_GetUserData( id ) ) )
BGET( nativeIsValid, Joint_IsValid )
VGET( nativeGetLocalAnchorA, Joint_GetLocalAnchorA )
VSET( nativeSetLocalAnchorA, Joint_SetLocalAnchorA )
VGET( nativeGetLocalAnchorB, Joint_GetLocalAnchorB )
VSET( nativeSetLocalAnchorB, Joint_SetLocalAnchorB )
FGET( nativeGetReferenceAngle, Joint_GetReferenceAngle )
FSET( nativeSetReferenceAngle, Joint_SetReferenceAngle )
VGET( nativeGetLocalAxisA, Joint_GetLocalAxisA )
VSET( nativeSetLocalAxisA, Joint_SetLocalAxisA )
BGET( nativeGetCollideConnected, Joint_GetCollideConnected )
BSET( nativeSetCollideConnected, Joint_SetCollideConnected )
VGET( nativeGetConstraintForce, Joint_GetConstraintForce )
FGET( nativeGetConstraintTorque, Joint_GetConstraintTorque )
FGET( nativeGetLinearSeparation, Joint_GetLinearSeparation )
FGET( nativeGetAngularSeparation, Joint_GetAngularSeparation )
SET2( nativeSetConstraintTuning, Joint_SetConstraintTuning )

JNIEXPORT void JNICALL F( nativeWakeBodies )( JNIEnv* env, jclass cls, jlong h )
{
	b2Joint_WakeBodies( JOINT( h ) );
}

JNIEXPORT void JNICALL F( nativeSetUserData )( JNIEnv* env, jclass cls, jlong h, jlong v )
{
	b2Joint_SetUserData( JOINT( h ), USERDATA( v ) );
}

/* Written as [hertz, dampingRatio]. */
JNIEXPORT void JNICALL F( nativeGetConstraintTuning )( JNIEnv* env, jclass cls, jlong h, jfloatArray out )
{
	float f[2];
	b2Joint_GetConstraintTuning( JOINT( h ), f, f + 1 );
	b2j_floats( env, out, f, 2 );
}

SPRING( Distance )
MOTOR( Distance )
KF( Distance, GetLength, SetLength )
KB( Distance, IsLimitEnabled, EnableLimit )
SET2( nativeDistanceJointSetLengthRange, DistanceJoint_SetLengthRange )
KGET( Distance, GetMinLength )
KGET( Distance, GetMaxLength )
KGET( Distance, GetCurrentLength )
KF( Distance, GetMaxMotorForce, SetMaxMotorForce )
KGET( Distance, GetMotorForce )

SPRING( Revolute )
MOTOR( Revolute )
LIMITS( Revolute )
KF( Revolute, GetTargetAngle, SetTargetAngle )
KGET( Revolute, GetAngle )
KF( Revolute, GetMaxMotorTorque, SetMaxMotorTorque )
KGET( Revolute, GetMotorTorque )

SPRING( Prismatic )
MOTOR( Prismatic )
LIMITS( Prismatic )
KF( Prismatic, GetTargetTranslation, SetTargetTranslation )
KF( Prismatic, GetMaxMotorForce, SetMaxMotorForce )
KGET( Prismatic, GetMotorForce )
KGET( Prismatic, GetTranslation )
KGET( Prismatic, GetSpeed )

SPRING( Wheel )
MOTOR( Wheel )
LIMITS( Wheel )
KF( Wheel, GetMaxMotorTorque, SetMaxMotorTorque )
KGET( Wheel, GetMotorTorque )

KF( Weld, GetLinearHertz, SetLinearHertz )
KF( Weld, GetLinearDampingRatio, SetLinearDampingRatio )
KF( Weld, GetAngularHertz, SetAngularHertz )
KF( Weld, GetAngularDampingRatio, SetAngularDampingRatio )

KV( Motor, GetLinearOffset, SetLinearOffset )
KF( Motor, GetAngularOffset, SetAngularOffset )
KF( Motor, GetMaxForce, SetMaxForce )
KF( Motor, GetMaxTorque, SetMaxTorque )
KF( Motor, GetCorrectionFactor, SetCorrectionFactor )

KV( Mouse, GetTarget, SetTarget )
KF( Mouse, GetSpringHertz, SetSpringHertz )
KF( Mouse, GetSpringDampingRatio, SetSpringDampingRatio )
KF( Mouse, GetMaxForce, SetMaxForce )
